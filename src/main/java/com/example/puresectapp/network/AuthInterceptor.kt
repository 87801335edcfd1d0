/*
 * Adds the stored token as a Bearer Authorization header, if present, and a JSON Content-Type to
 * each outgoing request, then sends it on.
 */
package com.example.puresectapp.network

import android.util.Log

import com.example.puresectapp.data.TokenManager

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(private val tokenManager: TokenManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()

        // Safely retrieve the token
        val token: String? = runBlocking {
            // intercept is not suspending, so runBlocking holds this OkHttp thread until the token
            // flow emits; null means no header.
            tokenManager.token.first()
        }

        // Only add Authorization if token is non-null
        token?.let {
            Log.d("AuthInterceptor", "Token attached")
            requestBuilder.addHeader("Authorization", "Bearer $it")
        }

        requestBuilder.addHeader("Content-Type", "application/json")

        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }
}

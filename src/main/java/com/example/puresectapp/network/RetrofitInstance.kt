package com.example.puresectapp.network

import com.example.puresectapp.data.TokenManager

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance(tokenManager: TokenManager) {

    // The system property lets a run point the app at another backend, such as a local stand-in.
    private val baseUrl = System.getProperty("puresect.baseUrl", "https://test.backend.example/")

    // Only request lines and status codes are logged: bodies and headers carry the password and the
    // token.
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    private val authInterceptor = AuthInterceptor(tokenManager)

    private val client = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(authInterceptor)
        .cache(null)
        .build()

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

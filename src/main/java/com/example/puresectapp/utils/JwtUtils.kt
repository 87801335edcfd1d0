/*
 * Treats a JWT as expired when its exp claim, read from the URL-safe Base64 middle segment, is
 * before the current time in seconds; malformed or undecodable tokens count as expired.
 */
package com.example.puresectapp.utils

import android.util.Base64
import java.nio.charset.Charset
import org.json.JSONObject

object JwtUtils {
    fun isTokenExpired(token: String): Boolean {
        return try {
            val parts = token.split(".")
            if (parts.size < 2) return true

            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE), Charset.defaultCharset())
            val json = JSONObject(payload)
            // A payload without exp yields 0, which is always in the past.
            val exp = json.optLong("exp", 0)

            val currentTime = System.currentTimeMillis() / 1000
            exp < currentTime
        } catch (e: Exception) {
            true
        }
    }
}

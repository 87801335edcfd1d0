/*
 * Stores one token string in a private preferences file. Saves and clears are applied
 * asynchronously, and token is a cold flow that listens for changes only while it is collected.
 */
package com.example.puresectapp.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Keeps the auth token in SharedPreferences. token emits the stored value at once and again after
 * every save or clear.
 */
class TokenManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)

    val token: Flow<String?> = callbackFlow {
        // A null key arrives when the whole file is cleared on newer Android versions, so the
        // token is read again then too.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == TOKEN_KEY || key == null) trySend(prefs.getString(TOKEN_KEY, null))
        }
        trySend(prefs.getString(TOKEN_KEY, null))
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // When collection stops, the listener is removed, so nothing stays registered after a
        // collector leaves.
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun saveToken(token: String) {
        // The change lands in memory at once and is written to disk in the background. The change
        // listener above sees it right away.
        prefs.edit().putString(TOKEN_KEY, token).apply()
    }

    fun clearToken() {
        prefs.edit().remove(TOKEN_KEY).apply()
    }

    companion object {
        const val TOKEN_KEY = "jwt_token"
    }
}

/*
 * Saves and reads named boolean switches in a private SharedPreferences file; the companion keys
 * name which profile fields are shown, and an unset key reads as false unless another default is
 * passed.
 */
package com.example.puresectapp.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("toggle_prefs", Context.MODE_PRIVATE)

    companion object {
        const val EMAIL_VISIBLE = "email_visible"
        const val MOBILE_VISIBLE = "mobile_visible"
        const val AGE_VISIBLE = "age_visible"
        const val PHOTO_VISIBLE = "photo_visible"
    }

    fun setToggle(key: String, value: Boolean) {
        // apply() commits in memory at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getToggle(key: String, defaultValue: Boolean = false): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }
}

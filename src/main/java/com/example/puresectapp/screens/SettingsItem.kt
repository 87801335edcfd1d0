/*
 * Pairs a settings entry's title text with its vector icon.
 */
package com.example.puresectapp.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class SettingsItem(
    val title: String,
    val icon: ImageVector
)

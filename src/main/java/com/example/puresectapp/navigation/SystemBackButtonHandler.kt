package com.example.puresectapp.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Sends the system back action to onBack while the calling screen is in the composition.
 */
@Composable
fun SystemBackButtonHandler(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
}

/*
 * Keeps the current screen as Compose state starting at Login; navigateTo replaces it, recomposing
 * readers.
 */
package com.example.puresectapp.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ScreensRouting {
    var currentScreen: MutableState<Screen> = mutableStateOf(Screen.Login)

    fun navigateTo(destination: Screen) {
        currentScreen.value = destination
    }
}

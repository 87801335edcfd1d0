package com.example.puresectapp

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.stubs.StubBackend
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts a fresh stub backend for each test and points the app at it; put it before the compose
 * rule (order = 0). storedToken, when given, is saved before the activity starts.
 */
class StubBackendRule(private val storedToken: ((StubBackend) -> String)? = null) : ExternalResource() {
    lateinit var backend: StubBackend

    override fun before() {
        backend = StubBackend.start()
        // Navigation is a process-wide object, which outlives one test here.
        ScreensRouting.navigateTo(Screen.Login)
        System.setProperty("puresect.baseUrl", backend.url)
        storedToken?.let { TokenManager(ApplicationProvider.getApplicationContext()).saveToken(it(backend)) }
    }

    override fun after() = backend.stop()
}

/** Waits up to 10 s, running the main looper, where LiveData.postValue lands, on each check. */
fun AndroidComposeTestRule<*, *>.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun AndroidComposeTestRule<*, *>.waitForToast(text: String) = waitFor { ShadowToast.showedToast(text) }

/** Logs in as the seeded user through the Login screen and waits for the Dashboard greeting. */
fun AndroidComposeTestRule<*, *>.login() {
    onNodeWithText("Username").performTextInput(StubBackend.USERNAME)
    onNodeWithText("Password").performTextInput(StubBackend.PASSWORD)
    onNodeWithText("Login").performClick()
    waitForText("Welcome, Asha")
}

package com.example.puresectapp

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.stubs.StubBackend
import org.junit.rules.ExternalResource

/**
 * Starts a fresh stub backend for each test and points the app at it; put it before the compose
 * rule (order = 0). storedToken, when given, is saved before the activity starts.
 */
class StubBackendRule(private val storedToken: ((StubBackend) -> String)? = null) : ExternalResource() {
    lateinit var backend: StubBackend

    override fun before() {
        backend = StubBackend.start()
        System.setProperty("puresect.baseUrl", backend.url)
        storedToken?.let { TokenManager(ApplicationProvider.getApplicationContext()).saveToken(it(backend)) }
    }

    override fun after() = backend.stop()
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Logs in as the seeded user through the Login screen and waits for the Dashboard greeting. */
fun AndroidComposeTestRule<*, *>.login() {
    onNodeWithText("Username").performTextInput(StubBackend.USERNAME)
    onNodeWithText("Password").performTextInput(StubBackend.PASSWORD)
    onNodeWithText("Login").performClick()
    waitForText("Welcome, Asha")
}

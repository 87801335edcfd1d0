/*
 * Covers the start route, login, logout and the signup link with a stub backend that starts with
 * no session, so MainActivity opens on the login screen. Tests read the stored token through a
 * fresh TokenManager and compare it with the backend's session set, so both sides of a login or
 * logout are checked.
 */
package com.example.puresectapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.stubs.StubBackend
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule(order = 0)
    val server = StubBackendRule()

    /**
     * Order 1 starts MainActivity only after the backend rule is in place.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Blocks on the first value of the token flow; null means nothing is stored.
     */
    private fun storedToken() = runBlocking { TokenManager(compose.activity).token.first() }

    private fun typeLogin(username: String, password: String) {
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Login").performClick()
    }

    @Test
    fun startOpensLoginUnlessAValidTokenIsStored() {
        compose.onNodeWithText("Login").assertExists()
        // Saves a backend token built from a time 60 seconds before now, in epoch seconds; after
        // recreating the activity the start check still shows Login.
        TokenManager(compose.activity).saveToken(server.backend.token(System.currentTimeMillis() / 1000 - 60))
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Login").assertExists()

        // A token from session() is accepted, so the recreated activity goes to the Dashboard.
        TokenManager(compose.activity).saveToken(server.backend.session())
        compose.activityRule.scenario.recreate()
        compose.waitForText("Welcome, Asha")
    }

    @Test
    fun loginStoresTheTokenAndOpensTheDashboard() {
        // What the HTTP client logs holds neither the password nor the token.
        val logged = mutableListOf<String>()
        // Collects every message sent to OkHttpClient's java.util.logging logger during the login;
        // it is removed right after so later logging is not captured.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        compose.login()
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        val token = storedToken()!!
        assertTrue(token in server.backend.sessions)
        // The non-empty check keeps the none check from passing when nothing was logged at all.
        assertTrue(logged.isNotEmpty() && logged.none { StubBackend.PASSWORD in it || token in it })
    }

    @Test
    fun rejectedLoginToastsAndStoresNothing() {
        typeLogin(StubBackend.USERNAME, "wrong")
        compose.waitForToast("Login failed. Please check your Username or Password")
        assertNull(storedToken())
    }

    @Test
    fun loginWithoutNetworkSaysSo() {
        val connectivity = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives the active network empty capabilities, which the app reports as no internet
        // connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        typeLogin(StubBackend.USERNAME, StubBackend.PASSWORD)
        compose.waitFor { ShadowToast.showedToast("No internet connection.") }
        assertNull(storedToken())
    }

    @Test
    fun registerTextOpensTheSignupPage() {
        compose.onNodeWithText("register").performClick()
        // The register text starts an ACTION_VIEW intent to the signup page rather than a screen
        // inside the app.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://app.example/Signup"), intent.data)
    }

    @Test
    fun drawerLogoutEndsTheSessionAndReturnsToLogin() {
        compose.login()
        val token = storedToken()!!
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Logout").performClick()
        // The token is polled until it is null, and the old session must then be gone from the
        // backend too.
        compose.waitFor { storedToken() == null }
        compose.onNodeWithText("Login").assertExists()
        assertFalse(token in server.backend.sessions)
    }
}

/*
 * Walks the Profile, Edit Profile, Settings, General settings, Account and Terms screens, starting
 * from a Dashboard reached through a seeded session. Tests move by tapping bottom bar items,
 * settings rows and buttons, or by setting ScreensRouting directly on the UI thread, and check the
 * route through the screen getter. Edits are confirmed three ways: the shown text, the matching
 * field on the stub backend such as middleName, username or emails, and a toast. Visibility
 * switches are also checked in PreferenceManager and in a freshly built AuthViewModel.
 */
package com.example.puresectapp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.repository.AuthRepository
import com.example.puresectapp.utils.PreferenceManager
import com.example.puresectapp.viewmodel.AuthViewModel
import java.time.LocalDate
import java.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile, edit, settings, general settings, account and the Terms screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    // A stored valid token starts the app on the Dashboard (the login itself is LoginFlowTest's).
    @get:Rule(order = 0)
    val server = StubBackendRule { it.session() }

    /**
     * Order 1 starts MainActivity inside the backend rule, after the session is stored.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read afresh on every use, so each assertion sees the route at that moment.
     */
    private val screen get() = ScreensRouting.currentScreen.value

    /** Waits for the Dashboard and taps the bottom bar item [label] (Profile or Settings). */
    private fun open(label: String) {
        // The selectable match separates the bottom bar item from other nodes with the same text,
        // such as the Settings entry in the drawer.
        compose.waitForText("Welcome, Asha")
        compose.onNode(hasText(label) and isSelectable()).performClick()
        compose.waitForIdle()
    }

    /**
     * Scrolls first because the profile and settings content can run past the screen.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** The action [action] in the email row [row] of Edit profile; rows follow the profile's emails. */
    private fun emailAction(action: String, row: Int) =
        compose.onAllNodes(hasText(action))[row].performScrollTo().performClick()

    @Test
    fun profileShowsTheSeededProfileAndOpensEdit() {
        open("Profile")
        compose.waitForText("Devi")
        // Derived from today so the expectation keeps matching; years counts only whole years, so
        // the day before the birthday still gives the lower age.
        val age = Period.between(LocalDate.of(1995, 4, 12), LocalDate.now()).years.toString()
        // Both emails are expected in one text node, joined by a comma and a space.
        listOf("asha", "Asha", "Rao", age, "1995-04-12", "Female", "9876543210",
            "asha@example.com, asha.work@example.com").forEach {
            compose.onNodeWithText(it).performScrollTo().assertIsDisplayed()
        }
        compose.onNodeWithContentDescription("Profile Photo").assertIsDisplayed()

        click("Edit Profile")
        compose.waitForIdle()
        assertEquals(Screen.EditProfile, screen)
    }

    @Test
    fun editSavesANewMiddleNameThatProfileThenShows() {
        open("Profile")
        compose.waitForText("Devi")
        click("Edit Profile")
        // Replacing the text overwrites the seeded middle name instead of appending to it.
        compose.onNodeWithText("Middle Name").performScrollTo().performTextReplacement("Kumari")
        click("Save")

        // Save returns to Profile, which must then show the new name read back from the backend.
        compose.waitFor { screen == Screen.Profile }
        compose.waitForText("Kumari")
        assertEquals("Kumari", server.backend.middleName)
        compose.waitForToast("Profile updated")
    }

    @Test
    fun editChangesUsernameAndEmailsAndToastsRefusals() {
        open("Profile")
        compose.waitForText("Devi")
        click("Edit Profile")
        // Waiting for the primary marker ensures the email rows exist before they are addressed by
        // index.
        compose.waitForText("asha@example.com (primary)")

        // A refused username keeps the old one and shows the stand-in's message.
        compose.onNodeWithText("Username").performTextReplacement("a!")
        click("Change Username")
        compose.waitForToast("Username must be 3 to 20 letters, digits, dots or underscores")
        assertEquals("asha", server.backend.username)
        compose.onNodeWithText("Username").performTextReplacement("asha.rao")
        click("Change Username")
        compose.waitForToast("Username updated")
        assertEquals("asha.rao", server.backend.username)

        // The primary email can't go: the stand-in's refusal is toasted and the email stays.
        emailAction("Delete", 0)
        compose.waitForToast("The primary email can't be deleted")
        assertTrue("asha@example.com" in server.backend.emails)

        // Row 1 is the work email; once it is primary, the first email is no longer protected.
        emailAction("Make primary", 1)
        compose.waitForText("asha.work@example.com (primary)")
        assertEquals("asha.work@example.com", server.backend.primaryEmail)

        // Row order stays the same after the primary change, so index 0 still addresses the first
        // email, now deletable.
        emailAction("Delete", 0)
        compose.waitForToast("Email deleted")
        compose.waitFor { "asha@example.com" !in server.backend.emails }
        // Ten seconds for the refetched list to settle at one email, leaving a single Delete
        // button.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Delete")).fetchSemanticsNodes().size == 1
        }
    }

    @Test
    fun settingsReachesEachSettingsScreen() {
        open("Settings")
        listOf(
            "General" to Screen.GeneralSetting,
            "Notifications" to Screen.NotificationSetting,
            "KYC" to Screen.GetAllKycDetail,
            "Bank Accounts" to Screen.BankAccounts,
            "Cards" to Screen.CardsSection,
            "UPI" to Screen.UpiSection,
            "Account" to Screen.PublicAccount,
            "Terms and Conditions" to Screen.TermsAndCondition
        ).forEach { (title, target) ->
            compose.runOnUiThread { ScreensRouting.navigateTo(Screen.Settings) }
            // Resetting to Settings before each row makes every click start from the same list.
            compose.waitForIdle()
            compose.onNodeWithText(title).performClick()
            compose.waitForIdle()
            // With no KYC on file the status screen may already have moved on to the KYC form.
            if (target == Screen.GetAllKycDetail) assertTrue(screen == target || screen == Screen.KycScreenSetting)
            else assertEquals(target, screen)
        }
    }

    @Test
    fun emailSwitchPersistsAndAccountThenShowsTheEmail() {
        open("Settings")
        click("General")
        // The switch must read on immediately, and the backend's email flag must then become true;
        // getValue would throw if the key were missing.
        compose.onNodeWithText("Email Visibility in public Profile").performClick().assertIsOn()
        compose.waitFor { server.backend.visible.getValue("email") }

        // The switch comes back on from the stored preference, in a new view model too.
        val context = compose.activity.applicationContext
        val prefs = PreferenceManager(context)
        assertTrue(prefs.getToggle(PreferenceManager.EMAIL_VISIBLE))
        // A new AuthViewModel over the same preferences starts with emailVisible true, so the
        // value comes from storage rather than the running view model.
        assertTrue(AuthViewModel(AuthRepository(TokenManager(context)), prefs).emailVisible.value)

        // A switch the backend refuses flips back, and so does its preference.
        server.backend.visible.remove("mobile")
        compose.onNodeWithText("Mobile Visibility in public Profile").performClick()
        // Polls the stored preference until it flips back off; the switch must then show off too.
        compose.waitFor { !prefs.getToggle(PreferenceManager.MOBILE_VISIBLE) }
        compose.onNodeWithText("Mobile Visibility in public Profile").assertIsOff()
        // Puts a mobile entry back, set to false, before the Account screen is opened.
        server.backend.visible["mobile"] = false

        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.Settings) }
        click("Account")
        // With email visibility on, the Account screen shows the email.
        compose.waitForText("asha@example.com")
    }

    @Test
    fun accountPhotoOpensInADialog() {
        // Turns the profile-photo flag on before opening Account so a photo is offered.
        server.backend.visible["profile-photo"] = true
        open("Settings")
        click("Account")
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Asha Rao")).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription("Profile Photo").performClick()
        compose.onNodeWithContentDescription("Full Profile Photo").assertIsDisplayed()
    }

    @Test
    fun termsOpensFromSettingsAndBackReturns() {
        open("Settings")
        click("Terms and Conditions")
        compose.waitForIdle()
        assertEquals(Screen.TermsAndCondition, screen)
        // Matches on a substring because the terms text is longer than this phrase.
        compose.onNodeWithText("By using this app", substring = true).assertIsDisplayed()

        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals(Screen.Settings, screen)
    }
}

package com.example.puresectapp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Dashboard, its drawer and the notification settings' own state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class DashboardTest {
    // A stored valid token starts the app on the Dashboard.
    @get:Rule(order = 0)
    val backend = StubBackendRule { it.session() }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val screen get() = ScreensRouting.currentScreen.value

    // The bottom bar's items are selectable tabs; the drawer's rows with the same labels are not.
    private fun bottomItem(label: String) = compose.onNode(hasText(label) and isSelectable())
    private fun drawerItem(label: String) = compose.onNode(hasText(label) and hasClickAction() and !isSelectable())

    private fun openDashboard() {
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.Dashboard) }
        compose.waitForText("Welcome, Asha")
    }

    @Test
    fun dashboardGreetsUserAndStepsThroughBillsAndProperties() {
        compose.waitForText("Welcome, Asha")
        compose.onNodeWithText("Maintainances").performScrollTo().assertIsDisplayed()

        // The bill card stops at the first bill, steps forward and back.
        compose.onNodeWithText("Maintenance Bill").assertIsDisplayed()
        compose.onNodeWithContentDescription("Previous bill").performClick()
        compose.onNodeWithText("Maintenance Bill").assertIsDisplayed()
        compose.onNodeWithContentDescription("Next bill").performClick()
        compose.onNodeWithText("Water Bill").assertIsDisplayed()
        compose.onNodeWithText("Due: 15 Jul 2024").assertIsDisplayed()
        compose.onNodeWithContentDescription("Previous bill").performClick()
        compose.onNodeWithText("Maintenance Bill").assertIsDisplayed()

        // The property picker shows the chosen property.
        compose.onNodeWithText("Borivali House").performScrollTo().performClick()
        compose.onNodeWithText("Virar House").performClick()
        compose.onNodeWithText("Virar House").assertIsDisplayed()
        compose.onNodeWithText("Borivali House").assertDoesNotExist()

        // Scrolled to its end, the content's last metric stays above the bottom bar.
        val lastMetric = compose.onNode(hasText("Private Documents") and !hasClickAction()).performScrollTo()
        assertTrue(lastMetric.getUnclippedBoundsInRoot().bottom <= bottomItem("Settings").getUnclippedBoundsInRoot().top)
    }

    @Test
    fun bottomBarAndViewAllNoticesReachTheirScreens() {
        compose.waitForText("Welcome, Asha")
        listOf(
            "Documents" to Screen.Documents,
            "Settings" to Screen.Settings,
            "Profile" to Screen.Profile
        ).forEach { (label, target) ->
            openDashboard()
            bottomItem(label).performClick()
            compose.waitForIdle()
            assertEquals(target, screen)
        }

        openDashboard()
        compose.onNodeWithText("View all").performScrollTo().performClick()
        compose.waitForText("Account")
        assertEquals(Screen.PublicAccount, screen)
    }

    @Test
    fun drawerItemsReachTheirScreens() {
        compose.waitForText("Welcome, Asha")
        listOf(
            "Documents" to Screen.Documents,
            "Public Documents" to Screen.PublicDocument,
            "Private Documents" to Screen.PrivateDocument,
            "Manage Documents" to Screen.PublicDocument,
            "Bills" to Screen.Bills,
            "Settings" to Screen.Settings
        ).forEach { (label, target) ->
            openDashboard()
            compose.onNodeWithContentDescription("Menu").performClick()
            drawerItem(label).assertIsDisplayed().performClick()
            compose.waitForIdle()
            assertEquals(label, target, screen)
        }
    }

    @Test
    fun notificationSwitchesAndFrequencyRespond() {
        compose.waitForText("Welcome, Asha")
        bottomItem("Settings").performClick()
        compose.onNodeWithText("Notifications").performClick()
        compose.waitForText("Global Toggle")

        // Each card keeps its own switch state.
        compose.onNodeWithText("Global Toggle").assertIsOff().performClick().assertIsOn()
        compose.onNodeWithText("Maintenance and Dues").assertIsOn().performClick().assertIsOff()
        compose.onNodeWithText("Global Toggle").assertIsOn()

        // One frequency at a time, starting at Weekly Summary.
        compose.onNodeWithText("Weekly Summary").performScrollTo().assertIsSelected()
        compose.onNodeWithText("Immediate").performScrollTo().performClick().assertIsSelected()
        compose.onNodeWithText("Weekly Summary").assertIsNotSelected()
    }
}

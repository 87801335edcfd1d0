/*
 * Checks the Bank Accounts, Cards and UPI list screens and the shared Add form against a stub
 * backend whose banks, cards and upis collections are seeded before opening and inspected after
 * each action. The app starts on the Dashboard from a seeded session. Tests either walk the bottom
 * bar to Settings and a row, or jump straight to Screen.AddBankAccount with a type string. Route
 * checks compare ScreensRouting's current screen, and form tests verify that invalid input shows
 * field errors and sends nothing.
 */
package com.example.puresectapp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.stubs.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bank accounts, cards, UPI lists and the Add account form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class PaymentsTest {
    // A stored valid token starts the app on the Dashboard.
    @get:Rule(order = 0)
    val server = StubBackendRule { it.session() }

    /**
     * Order 1 launches MainActivity after the backend rule holds the seeded session.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend get() = server.backend
    /**
     * Reads the current route each time, so assertions see the screen after the last navigation.
     */
    private val screen get() = ScreensRouting.currentScreen.value

    /** Dashboard → bottom bar Settings → the Settings row labelled label. */
    private fun openFromSettings(label: String) {
        compose.waitForText("Welcome, Asha")
        // The selectable Settings node is the bottom bar item.
        compose.onNode(hasText("Settings") and isSelectable()).performClick()
        compose.onNodeWithText(label).performClick()
    }

    private fun openForm(type: String) {
        compose.waitForText("Welcome, Asha")
        // Skips the list screens; the type string picks which form is shown, such as Bank, Card or
        // UPI.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.AddBankAccount(type)) }
    }

    /**
     * Replaces the field's text instead of appending, so retyping Account Number turns 12AB34 into
     * 123456789 rather than a mix of both.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    // waitForIdle lets the backend's reply reach the screen while polling.
    /** Deletes the entry titled title, waits for the refetched list to be empty, then opens Add. */
    private fun deleteThenAdd(title: String) {
        // The delete control is described by the entry's title: in the tests below, the bank name,
        // the name on the card or the UPI ID.
        compose.onNodeWithContentDescription("Delete $title").performClick()
        // The empty-state text shows once the list has been fetched again without the deleted
        // entry.
        compose.waitForText("Nothing added yet.")
        compose.onNodeWithContentDescription("Add").performClick()
    }

    @Test
    fun bankAccountsListDeleteAndAdd() {
        backend.banks += StubBackend.Bank("b-1", "HDFC Bank", "123456789", "HDFC0001234")
        openFromSettings("Bank Accounts")
        compose.waitForText("HDFC Bank")
        compose.onNodeWithText("IFSC: HDFC0001234").assertIsDisplayed()

        deleteThenAdd("HDFC Bank")
        assertTrue(backend.banks.isEmpty())
        // Add from the Bank Accounts list opens the shared form with type Bank.
        assertEquals(Screen.AddBankAccount("Bank"), screen)
        compose.onNodeWithText("Add Bank Account").assertIsDisplayed()
    }

    @Test
    fun cardsListDeleteAndAdd() {
        backend.cards += StubBackend.Card("c-1", "4111111111111111", "Asha Rao", "Debit")
        openFromSettings("Cards")
        compose.waitForText("Number: 4111111111111111")

        deleteThenAdd("Asha Rao")
        assertTrue(backend.cards.isEmpty())
        assertEquals(Screen.AddBankAccount("Card"), screen)
        compose.onNodeWithText("Add Card").assertIsDisplayed()
    }

    @Test
    fun upiListDeleteAddAndBack() {
        backend.upis += "asha@okbank"
        openFromSettings("UPI")
        compose.waitForText("asha@okbank")

        deleteThenAdd("asha@okbank")
        assertTrue(backend.upis.isEmpty())
        assertEquals(Screen.AddBankAccount("UPI"), screen)
        compose.onNodeWithText("Add UPI").assertIsDisplayed()

        // System back from the form and from the list lands on Settings.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals(Screen.Settings, screen)
        // Back on Settings, reopening UPI shows the now empty list before the second back.
        compose.onNodeWithText("UPI").performClick()
        compose.waitForText("Nothing added yet.")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals(Screen.Settings, screen)
    }

    @Test
    fun cardAddedThroughAddAccountAppearsInCards() {
        openFromSettings("Cards")
        compose.waitForText("Nothing added yet.")
        compose.onNodeWithContentDescription("Add").performClick()

        type("Card Number", "5500000000000004")
        type("Name on Card", "Asha D Rao")
        type("Card Type (e.g. Credit, Debit)", "Credit")
        // All three card fields pass the form's checks here: a 16-digit number, a name and a type.
        compose.onNodeWithText("Submit").performClick()
        compose.waitForToast("Card added successfully")

        // The top bar's back goes to Settings; Cards then lists the new card.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Cards").performClick()
        compose.waitForText("Number: 5500000000000004")
        compose.onNodeWithText("Type: Credit").assertIsDisplayed()
    }

    @Test
    fun bankFormChecksAccountNumberAndIfscBeforeSending() {
        openForm("Bank")
        compose.waitForText("Add Bank Account")
        // Only the chosen type's form is shown.
        compose.onNodeWithText("Add Card").assertDoesNotExist()
        compose.onNodeWithText("Add UPI").assertDoesNotExist()

        type("Bank Name", "HDFC Bank")
        // 12AB34 contains letters, and HDFC1234567 differs from the ABCD0123456 shape in its fifth
        // character, so Submit shows both errors.
        type("Account Number", "12AB34")
        type("IFSC Code", "HDFC1234567")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Account number must contain digits only").assertIsDisplayed()
        compose.onNodeWithText("IFSC must look like ABCD0123456").assertIsDisplayed()

        // A good account number clears its error; the IFSC one still blocks the request.
        type("Account Number", "123456789")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Account number must contain digits only").assertDoesNotExist()
        compose.onNodeWithText("IFSC must look like ABCD0123456").assertIsDisplayed()
        // Idle lets any request started by the click finish, so an empty banks list shows nothing
        // was sent.
        compose.waitForIdle()
        assertTrue(backend.banks.isEmpty())

        // HDFC0A12345 keeps 0 as the fifth character and is accepted with a letter after it.
        type("IFSC Code", "HDFC0A12345")
        compose.onNodeWithText("Submit").performClick()
        compose.waitForToast("Bank account added successfully")
        compose.onNodeWithText("IFSC must look like ABCD0123456").assertDoesNotExist()
        assertEquals("HDFC0A12345", backend.banks.single().ifscCode)
    }

    @Test
    fun shortCardNumberIsRefusedAndBackendErrorsToast() {
        openForm("Card")
        compose.waitForText("Add Card")
        // Fifteen digits, one short of the 16 the form demands.
        type("Card Number", "411111111111111")
        type("Name on Card", "Asha Rao")
        type("Card Type (e.g. Credit, Debit)", "Debit")
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Card number must be 16 digits").assertIsDisplayed()
        compose.waitForIdle()
        assertTrue(backend.cards.isEmpty())

        // A UPI the backend already has comes back as its error text in a toast.
        backend.upis += "asha@okbank"
        // Navigating after seeding means the form submits against a backend that already has this
        // UPI.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.AddBankAccount("UPI")) }
        compose.waitForText("Add UPI")
        type("UPI ID", "asha@okbank")
        compose.onNodeWithText("Submit").performClick()
        compose.waitForToast("UPI already exists")
        // The list still holds a single entry, so the refused UPI was not added twice.
        assertEquals(listOf("asha@okbank"), backend.upis)
    }
}

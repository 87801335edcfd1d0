/*
 * Exercises the KYC status screen and the KYC form in a Robolectric-run MainActivity backed by a
 * stub server. The backend rule is applied first and given a session token, so the app opens on
 * the Dashboard. Tests seed the backend's aadhar and pan objects before navigating, because the
 * status screen loads them on entry. They reach KYC through Menu and Settings, act by visible text
 * and content descriptions, then check both the screen and what the backend stored, with picked
 * images supplied as a temp PNG file returned to the app's GetContent launch.
 */
package com.example.puresectapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.stubs.StubBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** The KYC status screen and the KYC form. Native graphics so picked images really decode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class KycTest {
    // A stored valid token starts the app on the Dashboard.
    @get:Rule(order = 0)
    val server = StubBackendRule { it.session() }

    /**
     * Order 1 nests this rule inside the backend rule, so the stub server exists and holds a
     * session before MainActivity starts.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend get() = server.backend

    private fun openKyc() {
        // Settings appears both in the opened Menu drawer and in the bottom bar; requiring a click
        // action and excluding selectable nodes leaves the drawer entry, while the other test
        // classes pick the selectable bottom bar item.
        compose.waitForText("Welcome, Asha")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNode(hasText("Settings") and hasClickAction() and !isSelectable()).performClick()
        compose.onNodeWithText("KYC").performClick()
    }

    private fun seedAadhar() {
        // Must run before openKyc because the status screen fetches the card details when it
        // opens; the keys are the ones the tests read back, such as cardNumber and aadharImage.
        backend.aadhar = JsonObject().apply {
            addProperty("cardNumber", "123456789012"); addProperty("nameOnCard", "Asha Rao")
            addProperty("address", "12 MG Road"); addProperty("aadharImage", StubBackend.pngBase64(0x1565C0))
        }
    }

    private fun seedPan() {
        // Same as seedAadhar, for the PAN record with its panNumber and panImage keys.
        backend.pan = JsonObject().apply {
            addProperty("panNumber", "ABCDE1234F"); addProperty("nameOnCard", "Asha Rao")
            addProperty("panImage", StubBackend.pngBase64(0xC62828))
        }
    }

    /**
     * Scrolls before acting since form fields can sit below the fold on the fixed 411x820dp
     * configuration.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)
    /**
     * Fetches all matches instead of asserting one, so it returns false rather than throwing when
     * the node is absent and can serve as a waitUntil condition.
     */
    private fun shown(description: String) =
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    /** Clicks the pick button and hands a real 16x16 PNG file back to its GetContent launch. */
    private fun pickImage(button: String) {
        val file = File.createTempFile("kyc", ".png")
        file.writeBytes(Base64.getDecoder().decode(StubBackend.pngBase64(0x2E7D32)))
        click(button)
        // Takes the pending for-result launch the button made; the action check fails the test if
        // the button started anything but a content picker.
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // Answers that launch with RESULT_OK and a file URI, as a picker would, then waits for
        // idle so the app can read and show the image before the caller continues.
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForIdle()
    }


    @Test
    fun statusShowsBothCardsAndTheirImagesAndDeletesAadhar() {
        seedAadhar(); seedPan()
        openKyc()
        compose.waitForText("Aadhar Number : 123456789012")
        compose.onNodeWithText("PAN Number : ABCDE1234F").performScrollTo()
        // The card numbers stay out of the device log.
        assertTrue(ShadowLog.getLogs().none { "123456789012" in it.msg || "ABCDE1234F" in it.msg })

        // The images appear only after their Show controls are tapped; NATIVE graphics mode lets
        // the PNGs actually decode so the image nodes can show up.
        compose.onNodeWithContentDescription("Aadhar Image Show").performScrollTo().performClick()
        compose.onNodeWithContentDescription("PAN Image Show").performScrollTo().performClick()
        compose.waitUntil { shown("Aadhar Image") && shown("PAN Image") }

        compose.onNodeWithContentDescription("Delete Aadhar").performScrollTo().performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitForToast("Aadhar deleted")
        compose.waitUntil { backend.aadhar == null }
        assertNotNull(backend.pan)

        // The details are fetched again: the Aadhar card leaves and, with it gone, the form opens.
        compose.waitFor { compose.onAllNodesWithText("Aadhar Number : 123456789012").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Submit Aadhar")
    }

    @Test
    fun formSubmitsAadharAndPanWithPickedImages() {
        openKyc()
        compose.waitForText("Submit Aadhar")

        type("Aadhaar Number (12 digits)", "123456789012")
        type("Name on Card", "Asha Rao")
        type("Address", "12 MG Road")
        // All three text fields are filled, yet Submit stays disabled until an image is picked.
        compose.onNodeWithText("Submit Aadhar").assertIsNotEnabled()
        pickImage("Pick Aadhar Image")
        compose.waitUntil { shown("Picked Aadhar") }
        click("Submit Aadhar")
        compose.waitForToast("Aadhar submitted successfully!")
        val aadhar = backend.aadhar!!
        assertEquals("123456789012", aadhar["cardNumber"].asString)
        // The 16x16 pick arrives resized to fit 800x800.
        val sent = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(aadhar["aadharImage"].asString)))
        // The square 16x16 source is scaled by 50 on each side, so 16 × 50 gives the asserted
        // width of 800.
        assertEquals(800, sent.width)
        compose.waitUntil { !shown("Picked Aadhar") }
        // After a successful submit the preview is cleared and Submit is disabled again until a
        // new pick.
        compose.onNodeWithText("Submit Aadhar").assertIsNotEnabled()

        type("PAN Number", "ABCDE1234F")
        type("Name on PAN", "Asha Rao")
        compose.onNodeWithText("Submit PAN Details").assertIsNotEnabled()
        pickImage("Upload PAN Image")
        compose.onNodeWithText("Submit PAN Details").assertIsEnabled()
        click("Submit PAN Details")
        compose.waitForToast("PAN submitted successfully!")
        assertEquals("ABCDE1234F", backend.pan!!["panNumber"].asString)
        compose.waitUntil { !shown("PAN Image") }
    }

    @Test
    fun cancelKeepsTheCardAndASecondPanIsRejectedClearingItsImage() {
        seedAadhar(); seedPan()
        openKyc()
        compose.waitForText("Pan Card Details")
        compose.onNodeWithContentDescription("Delete PAN").performScrollTo().performClick()
        // Cancel closes the confirmation without deleting, so the PAN record and its section
        // remain.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Pan Card Details").performScrollTo()
        assertNotNull(backend.pan)

        // With both cards on file the status screen does not show the form, so the test routes to
        // it directly on the UI thread.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.KycScreenSetting) }
        type("PAN Number", "ABCDE1234F")
        type("Name on PAN", "Asha Rao")
        pickImage("Upload PAN Image")
        compose.waitUntil { shown("PAN Image") }
        click("Submit PAN Details")
        compose.waitForToast("PAN already exists")
        // After the refusal the picked image is cleared and Submit disabled, yet the typed PAN
        // number stays in its field.
        compose.waitUntil { !shown("PAN Image") }
        compose.onNodeWithText("Submit PAN Details").assertIsNotEnabled()
        compose.onNodeWithText("ABCDE1234F").assertExists()

        // Another Aadhar is refused too; the message is toasted and nothing is stored.
        type("Aadhaar Number (12 digits)", "999988887777")
        type("Name on Card", "Someone")
        type("Address", "Elsewhere")
        pickImage("Pick Aadhar Image")
        click("Submit Aadhar")
        compose.waitForToast("Submission failed: Aadhar already exists")
        // The seeded Aadhar number is still stored, so the refused submit replaced nothing.
        assertEquals("123456789012", backend.aadhar!!["cardNumber"].asString)
    }
}

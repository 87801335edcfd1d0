/*
 * Drives the app's document screens through MainActivity under Robolectric, with a fresh stub
 * backend per test, and checks both what is shown and ScreensRouting's current screen. Each test
 * logs in, reaches its screen by the bottom bar, the drawer or a direct ScreensRouting.navigateTo
 * on the UI thread, then acts and asserts. Tests that create documents add them to the shared
 * sampleDocuments and samplePrivateDocuments lists, which dropCreated trims after each test. The
 * export tests install ShadowPdfDocument, which writes each page's drawn text with its coordinates
 * as plain text that the tests read back and parse.
 */
package com.example.puresectapp

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.screens.Document
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.screens.sampleDocuments
import com.example.puresectapp.screens.samplePrivateDocuments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.io.OutputStream

/** The documents hub, both lists, detail, create, and the Bills / All invoices screens. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * Runs before the compose rule: StubBackendRule starts the server, sets the base-URL property
     * and resets navigation to Login before MainActivity is launched by the order-1 rule.
     */
    @get:Rule(order = 0)
    val server = StubBackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each assert reads the screen at that moment rather than once when the test
     * object is built.
     */
    private val screen get() = ScreensRouting.currentScreen.value

    // Created documents stay in the global lists; drop them so every test sees the samples.
    @After
    fun dropCreated() {
        // The samples hold public ids up to 20 and private ids up to 8, so anything above was
        // added by a test, such as the id-9 documents made below.
        sampleDocuments.removeAll { it.id > 20 }
        samplePrivateDocuments.removeAll { it.id > 8 }
    }

    /**
     * Matches the exact text and fails unless exactly one node has it, so labels passed here must
     * be unique on the shown screen.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** Logs in and opens the hub through the bottom bar. */
    private fun openHub() {
        compose.login()
        // isSelectable picks the bottom-bar entry out of any other node that also reads
        // "Documents".
        compose.onNode(hasText("Documents") and isSelectable()).performClick()
        // Waits for a hub-only label so the following clicks find the hub already composed.
        compose.waitForText("Create public document")
    }

    /** Logs in and opens a list through the Dashboard's drawer. */
    private fun openFromDrawer(label: String) {
        compose.login()
        compose.onNodeWithContentDescription("Menu").performClick()
        // Drawer entries are clickable but not selectable, which sets them apart from bottom-bar
        // items that carry the same label.
        compose.onNode(hasText(label) and hasClickAction() and !isSelectable()).performClick()
        compose.waitForIdle()
    }

    /** Titles of the document cards on the shown page, in order. */
    private fun titles() = compose.onAllNodes(hasClickAction() and hasText(" · ", substring = true))
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    private fun back() {
        // Goes through the activity's dispatcher so the app's own back handling runs, as on a
        // system back press.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    @Test
    fun hubOpensCreateListsAndInvoices() {
        openHub()
        // Each click leaves the hub, so every round first puts Documents back directly; the label
        // is the assertion message and names the entry that failed.
        listOf(
            "Create public document" to Screen.CreateDocument(DocumentType.PUBLIC),
            "Create private document" to Screen.CreateDocument(DocumentType.PRIVATE),
            "Public documents" to Screen.PublicDocument,
            "Private documents" to Screen.PrivateDocument,
            "All invoices" to Screen.AllInvoices
        ).forEach { (label, target) ->
            compose.runOnUiThread { ScreensRouting.navigateTo(Screen.Documents) }
            click(label)
            compose.waitForIdle()
            assertEquals(label, target, screen)
        }
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.Documents) }
        compose.waitForIdle()
        // Even after a direct jump to the hub, back is expected to lead to the Dashboard.
        back()
        assertEquals(Screen.Dashboard, screen)
    }

    @Test
    fun publicListSearchesAndOpensADocument() {
        openFromDrawer("Public Documents")
        compose.onNodeWithText("Page 1 of 3").assertIsDisplayed()
        // Lower-case "noc" still finds "Noc Doc …", and the matches fit on one page.
        compose.onNodeWithText("Search by title").performTextInput("noc")
        compose.onNodeWithText("Page 1 of 1").assertIsDisplayed()
        // Two sample documents carry each of these titles, so four cards match, in list order.
        assertEquals(listOf("Noc Doc 2", "Noc Doc 8", "Noc Doc 2", "Noc Doc 8"), titles())
        // Two cards read "Noc Doc 8"; the first in list order is expected to be id 8.
        compose.onAllNodesWithText("Noc Doc 8")[0].performClick()
        compose.waitForText("This is the body of NOC Doc 8")
        assertEquals(Screen.DocumentDetail(8, DocumentType.PUBLIC), screen)
    }

    @Test
    fun privateListPagesAndOpensADocument() {
        openFromDrawer("Private Documents")
        compose.onNodeWithText("Private documents").assertIsDisplayed()
        // Eight private samples at seven a page leave only the eighth, "Electricity Bill", for
        // page 2.
        compose.onNodeWithText("Page 1 of 2").assertIsDisplayed()
        click("Next")
        assertEquals(listOf("Electricity Bill"), titles())
        click("Electricity Bill")
        compose.waitForText("This is the body of the Electricity Bill")
        assertEquals(Screen.DocumentDetail(8, DocumentType.PRIVATE), screen)
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun detailSharesExportsAndShowsInfo() {
        openFromDrawer("Private Documents")
        click("Lease Agreement")
        compose.waitForText("This is the body of the Lease Agreement")
        // The ShadowActivity records every activity the app starts, which the share and export
        // checks below read back.
        val shadow = shadowOf(compose.activity)

        // Share starts a chooser around an ACTION_SEND holding the body.
        compose.onNodeWithContentDescription("Share document").performClick()
        // Pops the latest started intent; the chooser carries the real send intent in
        // EXTRA_INTENT.
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated on newer API levels in favour of the typed
        // overload.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("This is the body of the Lease Agreement", send.getStringExtra(Intent.EXTRA_TEXT))

        // Export asks for a file named after the subject and writes a PDF into the picked one.
        compose.onNodeWithContentDescription("Export document as PDF").performClick()
        // Export starts its picker for a result, so it shows up here and receiveResult can later
        // hand the picked file back to the app.
        val started = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.action)
        // "Lease" is the document's subject; its title is "Lease Agreement".
        assertEquals("Lease.pdf", started.getStringExtra(Intent.EXTRA_TITLE))
        val out = File(compose.activity.cacheDir, "export.pdf")
        // A file Uri in the cache dir stands in for the user's pick; RESULT_OK with it lets the
        // app's result handler write there.
        shadow.receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        compose.waitForText("PDF exported successfully.")
        val pdf = out.readText()
        // readText works only because ShadowPdfDocument writes plain text, with each drawn string
        // inside parentheses.
        assertTrue(pdf.startsWith("%PDF") && "(This is the body of the Lease Agreement)" in pdf)

        // Info shows the id and the signer.
        compose.onNodeWithContentDescription("Information dialog button").performClick()
        // Lease Agreement is private id 1 and names Admin as signer.
        compose.onNodeWithText("Document ID: 1").assertIsDisplayed()
        compose.onNodeWithText("Signed by: Admin").assertIsDisplayed()
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun exportReportsAFailedWriteAndPagesALongBody() {
        val lines = (1..60).map { "Line $it" }
        // Sixty lines are more than one page holds, so the export must spill onto a second page;
        // id 9 is removed again by dropCreated.
        samplePrivateDocuments += Document(9, "Long Report", "Report", lines.joinToString("\n"), "Admin", "2024-07-01")
        openFromDrawer("Private Documents")
        // Jumps straight to the detail because the ninth private document sits on page 2 of the
        // list.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.DocumentDetail(9, DocumentType.PRIVATE)) }
        // Substring, since the whole 60-line body is one text node.
        compose.waitForText("Line 60", substring = true)
        val shadow = shadowOf(compose.activity)

        // A file that can't be written is reported, not shown as exported.
        compose.onNodeWithContentDescription("Export document as PDF").performClick()
        var started = shadow.nextStartedActivityForResult.intent
        // The parent directory doesn't exist, so opening the output fails and the app should show
        // a toast instead of the success text.
        shadow.receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File("/nonexistent/report.pdf"))))
        compose.waitForToast("PDF export failed.")
        compose.onNodeWithText("PDF exported successfully.").assertDoesNotExist()

        // Lines that would pass the bottom margin go on the next page.
        compose.onNodeWithContentDescription("Export document as PDF").performClick()
        // nextStartedActivityForResult pops, so this reads the second export's picker, not the
        // first.
        started = shadow.nextStartedActivityForResult.intent
        val out = File(compose.activity.cacheDir, "report.pdf")
        shadow.receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        compose.waitForText("PDF exported successfully.")
        val pages = out.readText().split("%%Page").drop(1).map { page ->
            Regex("BT \\S+ (\\S+) Td \\((.*)\\) Tj ET").findAll(page).map { it.groupValues[1].toFloat() to it.groupValues[2] }.toList()
        }
        // Exactly two pages, all sixty lines present once and in order, and no baseline below 802,
        // which is 40 above 842.
        assertEquals(2, pages.size)
        assertEquals(lines, pages.flatten().map { it.second })
        assertTrue(pages.flatten().all { it.first <= 842f - 40f })
    }

    @Test
    fun saveAddsToItsListAndCloseAddsNothing() {
        openHub()
        click("Create private document")
        compose.waitForText("Título")
        compose.onNodeWithText("Título").performTextInput("Board Memo")
        compose.onNodeWithText("Asunto").performTextInput("Memo")
        // The body editor has no label to find it by; it is the third node that accepts text
        // input.
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("Meeting at six")
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.waitForIdle()
        // Saving a private document lands on the private list.
        assertEquals(Screen.PrivateDocument, screen)

        compose.onNodeWithText("Search by title").performTextInput("Board")
        // The search brings up the new document, which would otherwise sit on page 2.
        assertEquals(listOf("Board Memo"), titles())
        click("Board Memo")
        // The detail shows the typed text, not the editor's HTML.
        compose.waitForText("Meeting at six")
        // The new document takes id 9, one past the eight private samples.
        assertEquals(Screen.DocumentDetail(9, DocumentType.PRIVATE), screen)

        // Close returns to the list without adding anything.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.CreateDocument(DocumentType.PRIVATE)) }
        compose.waitForText("Título")
        compose.onNodeWithText("Título").performTextInput("Dropped")
        compose.onNodeWithContentDescription("Cancel").performClick()
        compose.waitForIdle()
        assertEquals(Screen.PrivateDocument, screen)
        // Eight samples plus Board Memo: "Dropped" was never added.
        assertEquals(9, samplePrivateDocuments.size)
    }

    @Test
    fun billsAndAllInvoicesShowTheirContent() {
        openFromDrawer("Bills")
        assertEquals(Screen.Bills, screen)
        compose.onNodeWithText("Bills").assertIsDisplayed()
        back()
        assertEquals(Screen.Dashboard, screen)

        // Back on the Dashboard, the bottom bar reaches the hub again, whose "All invoices" entry
        // opens the invoice list.
        compose.onNode(hasText("Documents") and isSelectable()).performClick()
        click("All invoices")
        compose.onNodeWithText("All Invoices").assertIsDisplayed()
        // Ten invoices share this service name; 2 are Overdue and 4 Paid.
        assertEquals(10, compose.onAllNodesWithText("Web Development Service").fetchSemanticsNodes().size)
        compose.onNodeWithText("Invoice #3 · 12th May 2024").assertIsDisplayed()
        assertEquals(2, compose.onAllNodesWithText("Overdue").fetchSemanticsNodes().size)
        assertEquals(4, compose.onAllNodesWithText("Paid").fetchSemanticsNodes().size)
    }

    @Test
    fun listRulesSearchSortAndPage() {
        openFromDrawer("Public Documents")
        // 20 documents at 7 a page: page 3 holds the last 6, and the ends disable their buttons.
        compose.onNodeWithText("Previous").assertIsNotEnabled()
        click("Next"); click("Next")
        compose.onNodeWithText("Page 3 of 3").assertIsDisplayed()
        compose.onNodeWithText("Next").assertIsNotEnabled()
        assertEquals(listOf("Kublic Doc 5", "Jublic Doc 6", "Tomy Doc 7", "Noc Doc 8", "Aadhar Doc 9", "Final Doc 10"), titles())

        // Search ignores case, matches inside titles and starts again at page 1.
        val search = compose.onNodeWithText("Search by title")
        // Typed while on page 3: "DOC 1" finds "Doc 1" and "Doc 10", two documents each, and the
        // pager returns to page 1 of 1.
        search.performTextInput("DOC 1")
        compose.onNodeWithText("Page 1 of 1").assertIsDisplayed()
        assertEquals(listOf("Public Doc 1", "Final Doc 10", "Public Doc 1", "Final Doc 10"), titles())
        search.performTextReplacement("zzz")
        compose.onNodeWithText("No documents found.").assertIsDisplayed()
        // With nothing matching, the pager is not shown at all.
        compose.onNodeWithText("Next").assertDoesNotExist()
        // Clearing the search restores the full list before the sorting checks.
        search.performTextReplacement("")

        // Title order, then Date order (equal dates keep list order), then back to list order.
        click("Sort: None"); click("Title")
        assertEquals(listOf("Aadhar Doc 3", "Aadhar Doc 3", "Aadhar Doc 9", "Aadhar Doc 9", "Final Doc 10", "Final Doc 10", "Jublic Doc 6"), titles())
        click("Sort: Title"); click("Date")
        assertEquals(listOf("Public Doc 5", "Kublic Doc 5", "Aadhar Doc 9", "Aadhar Doc 9", "Noc Doc 8", "Noc Doc 8", "Public Doc 7"), titles())
        click("Sort: Date"); click("None")
        // None restores list order, in which Public Doc 1 comes first.
        assertEquals("Public Doc 1", titles().first())
    }

    @Test
    fun detailBranchesByTypeAndId() {
        openFromDrawer("Public Documents")
        // A public document can be shared but not exported, and an unsigned one names no signer.
        click("Noc Doc 2")
        compose.waitForText("This is the body of NOC Doc 2")
        // Only private documents offer PDF export.
        compose.onNodeWithContentDescription("Export document as PDF").assertDoesNotExist()
        compose.onNodeWithContentDescription("Information dialog button").performClick()
        compose.onNodeWithText("Document ID: 2").assertIsDisplayed()
        // Noc Doc 2 has no signer, so no line starting "Signed by" is shown.
        compose.onNodeWithText("Signed by", substring = true).assertDoesNotExist()
        click("OK")
        back()
        assertEquals(Screen.PublicDocument, screen)

        // Ids are looked up in the list of their type; an unknown one is reported.
        compose.runOnUiThread { ScreensRouting.navigateTo(Screen.DocumentDetail(20, DocumentType.PRIVATE)) }
        compose.waitForText("Document not found.")
        back()
        // Back from a missing document leads to the list of its requested type.
        assertEquals(Screen.PrivateDocument, screen)
    }
}

@ForType(PdfDocument::class)
private interface PdfDocumentReflector {
    @Direct
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page
}

/**
 * Robolectric has no PDF engine behind PdfDocument's natives. This stand-in keeps each page's
 * canvas (whose drawn text Robolectric records) and writes that text, where it was drawn, as a bare
 * PDF text stream a page.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    /**
     * The PdfDocument instance this shadow belongs to, needed for the direct startPage call.
     */
    @RealObject
    private lateinit var real: PdfDocument
    /**
     * Page canvases in the order pages were started; they are kept after each page is finished so
     * nativeWriteTo can read their text.
     */
    private val canvases = mutableListOf<Canvas>()

    /**
     * A fixed handle; none of the shadowed natives use it.
     */
    @Implementation
    protected fun nativeCreateDocument() = 1L

    /**
     * There is no native state, so finishing a page and closing do nothing.
     */
    @Implementation
    protected fun nativeFinishPage(doc: Long) {}

    @Implementation
    protected fun nativeClose(doc: Long) {}

    /**
     * The real startPage builds the page around the canvas nativeStartPage returns; that canvas is
     * kept to read its drawn text later.
     */
    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page =
        reflector(PdfDocumentReflector::class.java, real).startPage(info).also { canvases += it.canvas }

    @Implementation
    protected fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) {
        // Robolectric's shadow canvas records each drawText call as an event holding the text and
        // its x and y, read here in draw order.
        val pages = canvases.map { c -> shadowOf(c).let { s -> (0 until s.textHistoryCount).map { s.getDrawnTextEvent(it) } } }
        val text = pages.joinToString("\n") { page -> "%%Page\n" + page.joinToString("\n") { "BT ${it.x} ${it.y} Td (${it.text}) Tj ET" } }
        // The "%PDF" start and "%%EOF" end are what the tests check or split around; the page
        // lines go between them.
        out.write(("%PDF-1.4\n" + text + "\n%%EOF\n").toByteArray())
    }

    companion object {
        @JvmStatic
        @Implementation
        // Each page's canvas gets a native handle of its own, as Robolectric's canvases register them.
        protected fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int) = Canvas().nativeCanvasWrapper
    }
}

package com.example.puresectapp.screens

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import java.io.FileOutputStream

/**
 * A composable function that displays the details of a specific document,
 * handling various document types (public, private) and UI interactions.
 *
 * This screen provides functionalities such as viewing document content,
 * sharing documents directly via various apps, exporting private documents
 * as PDFs, and displaying document information in a dialog.
 *
 * @param documentId The unique identifier of the document to display.
 * @param type The type of the document (e.g., [DocumentType.PUBLIC], [DocumentType.PRIVATE]).
 * This determines where the user was directed from and influences
 * available actions like sharing or exporting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DocumentDetailScreen(
    documentId: Int,
    type: DocumentType
){
    // Retrieve the current context, needed to write the exported PDF.
    val context = LocalContext.current

    // Host state for the Snackbar shown on this screen.
    val snackbarHostState = remember { SnackbarHostState() }

    // State to control the visibility of the Snackbar.
    // `remember` preserves this state across recompositions but resets on configuration changes.
    val showSnackbar = remember { mutableStateOf(false) }

    // State to store the text content of the private document to be exported as a PDF.
    // `rememberSaveable` preserves this state across configuration changes (e.g., screen rotation).
    val pdfTextToExport = rememberSaveable { mutableStateOf("") }

    // The document to display, or null if it is not found.
    val document = when(type){
        // find returns the first entry with a matching id, or null when none matches. A null
        // document shows the not-found message, makes Share and Export do nothing, and keeps the
        // info dialog hidden.
        DocumentType.PUBLIC -> sampleDocuments.find { it.id == documentId }
        // Private documents come from a separate list, so the same id can refer to different
        // documents depending on type.
        DocumentType.PRIVATE -> samplePrivateDocuments.find { it.id == documentId }
        // PROTECTED documents are looked up in sampleDocuments as well.
        DocumentType.PROTECTED -> sampleDocuments.find { it.id == documentId }
    }

    // State to control the visibility of the information dialog.
    val showInfoDialog = remember { mutableStateOf(false) }

    // Launcher for creating documents (e.g., PDF). This is a type of ActivityResultContract
    // that handles the Intent to create a document and returns its Uri.
    val createPdfLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/pdf")
    ) { uri ->
        // This lambda is executed once the user has selected a location for the file.
        if (uri != null) {
            // This runs after the file picker returns, so the text is read from pdfTextToExport
            // rather than captured here. Because that state uses rememberSaveable, the text
            // survives if the activity is recreated while the picker is open.
            // Generate the PDF at the selected URI; the success message shows only once it is written.
            if (generatePdf(context, pdfTextToExport.value, uri)) showSnackbar.value = true
            else Toast.makeText(context, "PDF export failed.", Toast.LENGTH_LONG).show()
        }
    }

    // Effect to show the Snackbar when `showSnackbar` becomes true.
    LaunchedEffect(showSnackbar.value) {
        // The effect is keyed on showSnackbar, so it restarts whenever the flag changes. Resetting
        // it to false lets the next export flip it back to true and show the message again. If the
        // flag stayed true, that change would never happen and nothing would show.
        if (showSnackbar.value) {
            // showSnackbar suspends until the message is dismissed or times out, so the reset
            // below runs only after that.
            snackbarHostState.showSnackbar("PDF exported successfully.")
            showSnackbar.value = false // Reset the state after showing the Snackbar.
        }
    }

    // Main Scaffold for the screen, providing basic material design layout.
    // It includes a TopAppBar and a SnackbarHost.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    // Displays the document's subject in the top bar.
                    // If the document is not found, a generic "Document Details" title is shown.
                    Text(document?.subject ?: "Document Details")
                },
                navigationIcon = {
                    IconButton(onClick = {
                        // Navigates back based on the document type to return to the source list.
                        when (type) {
                            DocumentType.PUBLIC -> ScreensRouting.navigateTo(Screen.PublicDocument)
                            DocumentType.PRIVATE -> ScreensRouting.navigateTo(Screen.PrivateDocument)
                            // PROTECTED returns to the public list, matching the lookup in
                            // sampleDocuments. The system back handler below repeats this mapping,
                            // and the two must stay in sync.
                            DocumentType.PROTECTED -> ScreensRouting.navigateTo(Screen.PublicDocument)
                        }
                    }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    // Context used to start the share chooser.
                    val context = LocalContext.current
                    // Conditionally render action buttons based on the document type.
                    when (type) {
                        // Only PRIVATE gets the PDF export button. PUBLIC and PROTECTED offer
                        // Share only.
                        DocumentType.PUBLIC -> {
                            // Share button for public documents.
                            IconButton(onClick = {
                                document?.let { doc -> // Use `let` to safely access non-null document.
                                    shareText(context, doc.body, "Choose an App:")
                                }
                            }) {
                                Icon(
                                    imageVector = Icons.Default.Share,
                                    contentDescription = "Share document"
                                )
                            }
                        }
                        // Share here sends the same plain body text as the public case, not the
                        // exported PDF.
                        DocumentType.PRIVATE -> {
                            // Share and Save (Export) buttons for private documents.
                            IconButton(onClick = {
                                document?.let { doc ->
                                    shareText(context, doc.body, "Choose an App:")
                                }
                            }) {
                                Icon(
                                    imageVector = Icons.Default.Share,
                                    contentDescription = "Share document"
                                )
                            }
                            // pdfTextToExport has to be set before launch, because the result
                            // callback reads it only later. The subject becomes the suggested file
                            // name, which the user can still edit in the picker.
                            IconButton(onClick = {
                                document?.let { doc ->
                                    // Update the state for the text to export.
                                    pdfTextToExport.value = doc.body
                                    // Launch the document creation flow with a suggested filename.
                                    createPdfLauncher.launch("${doc.subject}.pdf")
                                }
                            }) {
                                Icon(
                                    imageVector = Icons.Default.Save, // Icon for saving/exporting.
                                    contentDescription = "Export document as PDF"
                                )
                            }
                        }
                        // Sharing a protected document passes its body to shareText exactly as for
                        // public ones.
                        DocumentType.PROTECTED -> {
                            // Protected documents show a Share button, same as Public.
                            IconButton(onClick = {
                                document?.let { doc ->
                                    shareText(context, doc.body, "Choose an App:")
                                }
                            }) {
                                Icon(
                                    imageVector = Icons.Default.Share,
                                    contentDescription = "Share document"
                                )
                            }
                        }
                    }
                    // Information button available for all document types.
                    IconButton(onClick = { showInfoDialog.value = true }) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = "Information dialog button"
                        )
                    }
                },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) // Hosts the Snackbar.
        }
    ) { innerPadding ->
        // Content area of the screen, using a Column for vertical layout of content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding) // Apply padding from Scaffold to avoid overlap with bars.
                .padding(16.dp), // Add general padding around the content.
            verticalArrangement = Arrangement.Top, // Arrange content from the top.
            horizontalAlignment = Alignment.Start // Align content to the start (left for LTR).
        ) {
            // Display content or an error message if the document is not found.
            if (document == null) {
                // Shown when the id has no match in the list chosen by type.
                Text("Document not found.", color = Color.Red)
            } else {
                // Display document subject.
                Text(
                    text = document.subject,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                // Display document body.
                Text(
                    text = document.body,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF5F5F5)) // Light gray background for readability.
                        .padding(12.dp), // Padding around the body text.
                    fontSize = 16.sp
                )
            }
        }

        // Information Dialog displayed when `showInfoDialog` is true and a document is present.
        if (showInfoDialog.value && document != null) {
            // The dialog needs a non-null document to read its id. When no document was found,
            // tapping Info sets the flag but no dialog appears.
            AlertDialog(
                onDismissRequest = { showInfoDialog.value = false }, // Dismiss action.
                confirmButton = {
                    // Confirm button to close the dialog.
                    TextButton(onClick = { showInfoDialog.value = false }) {
                        Text(text = "OK")
                    }
                },
                title = { Text("Information") },
                text = {
                    // Display additional information about the document (e.g., ID, Signed By).
                    Column {
                        Text("Document ID: ${document.id}")
                        // Only the signer's name is shown, and only when a signature is present.
                        if(document.signature != null) { // Display signature only if it exists.
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("Signed by: ${document.signature.name}")
                        }
                    }
                }
            )
        }
    }

    /**
     * Handles the system's back button press.
     *
     * When the system back button is pressed, this block will execute the same logic
     * as the `onClick` of the Back `IconButton` in the `TopAppBar`,
     * ensuring consistent back navigation behavior.
     */
    SystemBackButtonHandler(onBack = {
        when (type) {
            // This mirrors the top bar's back button, so both exits lead to the same list for each
            // type.
            DocumentType.PUBLIC -> ScreensRouting.navigateTo(Screen.PublicDocument)
            DocumentType.PRIVATE -> ScreensRouting.navigateTo(Screen.PrivateDocument)
            // PROTECTED documents navigate back to the PublicDocument screen.
            DocumentType.PROTECTED -> ScreensRouting.navigateTo(Screen.PublicDocument)
        }
    })
}

/**
 * Generates a PDF document from a given text and saves it to a specified Uri.
 *
 * This function uses [PdfDocument] to draw the text on as many PDF pages as it takes.
 *
 * @param context The application context, needed to get a [ContentResolver].
 * @param text The content text to be written into the PDF.
 * @param uri The [Uri] where the PDF file will be saved. This is usually provided by
 * `ActivityResultContracts.CreateDocument`.
 * @return Whether the PDF was written.
 */
private fun generatePdf(context: Context, text: String, uri: Uri): Boolean {
    // The PdfDocument is closed in the finally block below, whether or not the write succeeds.
    val pdfDocument = PdfDocument()
    // A4 page width and height in PostScript points (1/72 of an inch)
    // These are standard dimensions for A4 paper.
    val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create() // width x height, page number
    // Drawing starts on this page; a line that would pass the bottom margin starts the next one.
    var page = pdfDocument.startPage(pageInfo)
    var canvas = page.canvas
    val paint = Paint()
    // Text size also sets the line spacing below, because each step is textSize + 8.
    paint.textSize = 12f // Set text size for the PDF content.

    // Split the text into lines and draw each line on the page.
    val lines = text.split("\n")
    // y is the text baseline, and each line moves it down by 12 + 8 = 20 points. Line n of a page
    // is drawn at 40 + 20(n - 1), so the 39th sits at 800, the last above the 40-point bottom
    // margin, and the 40th goes to the top of the next page.
    var y = 40f // Initial Y-coordinate for drawing text, representing a top margin.
    var pageNumber = 1
    // Splitting on "\n" always yields at least one element. Empty text draws a single empty line,
    // and a trailing newline adds an empty last line.
    for (line in lines) {
        var rest = line
        do {
            // A line wider than the page between its 40-point margins goes on in the next lines.
            val count = maxOf(1, paint.breakText(rest, true, pageInfo.pageWidth - 80f, null))
            if (y > pageInfo.pageHeight - 40f) {
                pdfDocument.finishPage(page)
                page = pdfDocument.startPage(PdfDocument.PageInfo.Builder(pageInfo.pageWidth, pageInfo.pageHeight, ++pageNumber).create())
                canvas = page.canvas
                y = 40f
            }
            canvas.drawText(rest.take(count), 40f, y, paint) // Draw text at x=40 (left margin), current y.
            y += paint.textSize + 8f // Move down for the next line, adding some spacing.
            rest = rest.drop(count)
        } while (rest.isNotEmpty())
    }

    // The page must be finished before writeTo is called on the document.
    pdfDocument.finishPage(page) // Finish the current page.

    // Use a try-catch block to handle potential exceptions during file operations.
    return try {
        // Open an output stream to the provided Uri in "w" (write) mode; a null descriptor means
        // nothing was written.
        context.contentResolver.openFileDescriptor(uri, "w")?.use { pfd ->
            // Use `use` to ensure the file descriptor and stream are closed automatically.
            FileOutputStream(pfd.fileDescriptor).use { fos ->
                pdfDocument.writeTo(fos) // Write the PDF content to the file stream.
            }
        } != null
    } catch (e: Exception) {
        // The error is printed, and the caller is told that the file was not written.
        e.printStackTrace() // Print any error that occurs during the PDF generation/writing.
        false
    } finally {
        // Running in finally, close happens on both the success and the failure path, after
        // writeTo has finished.
        pdfDocument.close() // Always close the PdfDocument object to release resources.
    }
}

/**
 * Sends [text] as plain text through the system's app chooser, titled [chooserTitle].
 */
fun shareText(context: Context, text: String, chooserTitle: String) {
    val sendIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(sendIntent, chooserTitle))
}

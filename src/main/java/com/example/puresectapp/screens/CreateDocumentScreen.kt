/*
 * Builds a form for composing a document: single-line title and subject fields, a rich-text body
 * editor, and a horizontally scrolling toolbar that styles the editor's text. Title and subject
 * live in remembered Compose state. The body lives in a RichTextState that the toolbar buttons
 * change directly and that is turned into HTML only when Save is pressed. A prefill seeds the
 * title and subject, and its HTML body is loaded into the editor once after the first composition.
 * Save passes a newly built CreatingDocument to onSubmit, while the Cancel button and the system
 * back button both call onCancel, so the caller decides where to navigate next.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatIndentDecrease
import androidx.compose.material.icons.automirrored.filled.FormatIndentIncrease
import androidx.compose.material.icons.automirrored.filled.FormatTextdirectionLToR
import androidx.compose.material.icons.automirrored.filled.FormatTextdirectionRToL
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignJustify
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatColorText
import androidx.compose.material.icons.filled.FormatIndentIncrease
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatLineSpacing
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.StrikethroughS
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.model.rememberRichTextState
import com.mohamedrejeb.richeditor.paragraph.type.OrderedListStyleType
import com.mohamedrejeb.richeditor.paragraph.type.UnorderedListStyleType
import com.mohamedrejeb.richeditor.ui.material3.RichTextEditor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * The screen never leaves by itself; it only reports through onSubmit or onCancel, and the caller
 * must react to those calls.
 */
@Composable
fun CreateDocumentScreen(
    currentUser: String,
    onSubmit: (CreatingDocument) -> Unit,
    onCancel: () -> Unit,
    prefill: CreatingDocument? = null,
    documentType: DocumentType
){
    // remember has no keys, so prefill is read only on the first composition; if the caller later
    // passes a different prefill to the same composition, title and subject keep their earlier
    // values.
    var title by remember { mutableStateOf(prefill?.title ?: "") }
    var subject by remember { mutableStateOf(prefill?.subject ?: "") }
    var showPreview by remember { mutableStateOf(false) }
    // The editor state is kept across recompositions and is the only holder of the body text until
    // Save serializes it.
    val richTextState = rememberRichTextState()
    val ime = WindowInsets.ime
    val imeHeight = ime.getBottom(LocalDensity.current)
    // These config assignments run again on every recomposition, setting the same values each
    // time. Each nesting level takes the next style in the order listed: upper-case letters for
    // the top level, then lower-case letters, then decimal numbers.
    richTextState.config.orderedListStyleType = OrderedListStyleType.Multiple(
        OrderedListStyleType.UpperAlpha,
        OrderedListStyleType.LowerAlpha,
        OrderedListStyleType.Decimal
    )
    // Bullet symbols per nesting level, in the same order: "•" at the top level, "◦" at the
    // second, "▪" at the third.
    richTextState.config.unorderedListStyleType = UnorderedListStyleType.from("•", "◦", "▪")
    richTextState.config.listIndent = 20
    // Pressing Enter on an empty list item ends the list instead of adding another empty item.
    richTextState.config.exitListOnEmptyItem = true
    // Keyed on Unit, so it runs once when the screen enters composition and does not run again on
    // recomposition. With no prefill or no body, nothing is loaded and the editor starts empty.
    LaunchedEffect(Unit) {
        prefill?.body?.let { richTextState.setHtml(it) }
    }
    // Equals the on-screen keyboard height, or zero when the keyboard is hidden; the toolbar below
    // adds it as bottom padding so it stays above the keyboard.
    val imePadding = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF5F5F5)).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Save stamps a new random id on every press, including when editing a prefill. date
        // uses the yyyy-MM-dd pattern and year uses yyyy, both taken from the same Calendar
        // instant so they always agree. Cancel clears the fields before calling onCancel.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            //confirm
            IconButton(
                onClick = {
                    val calendario = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendario.time)
                    val formatYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(calendario.time)
                    val newDoc = CreatingDocument(
                        id = UUID.randomUUID().toString(),
                        title = title,
                        subject = subject,
                        body = richTextState.toHtml(),
                        createdBy = currentUser,
                        date = format,
                        year = formatYear,
                        signature = ""
                    )
                    onSubmit(newDoc)
                }
            ) { Icon(Icons.Default.Save, "Guardar") }
            //cancel
            IconButton(
                onClick = {
                    title = ""; subject = ""; richTextState.setHtml("")
                    onCancel()
                }
            ) { Icon(Icons.Default.Close, "Cancel") }
        }
        // Every keystroke writes to title, so Save always reads the latest text. singleLine keeps
        // newlines out of the value.
        OutlinedTextField(
            value = title,
            onValueChange = {title = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Título") },
            singleLine = true
        )
        Spacer(modifier = Modifier.height(8.dp))
        //Subject
        OutlinedTextField(
            value= subject,
            onValueChange = {subject = it},
            modifier = Modifier.fillMaxWidth(),
            label = {Text("Asunto")},
            singleLine = true
        )
        // Spacing between the subject field and the body editor.
        Spacer(modifier = Modifier.height(8.dp))
        //Body Editor
        Box(
            modifier = Modifier
                .fillMaxWidth().weight(1f).background(Color.White, RoundedCornerShape(6.dp))
                .padding(12.dp), contentAlignment = Alignment.TopStart
        ) {
            // The surrounding Box is weighted 1f, so the editor takes all the height left over
            // after the fields and the toolbar, and the toolbar stays at the bottom of the column.
            RichTextEditor(
                state = richTextState,
                modifier = Modifier.fillMaxSize()
            )
        }
        // horizontalScroll comes before fillMaxWidth, so the row can be wider than the screen and
        // scroll sideways. Background is applied before both paddings, so the grey also fills the
        // keyboard-height padding below the buttons.
        Spacer(modifier = Modifier.height(4.dp))
        //toolbar for html styles
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).fillMaxWidth().background(Color(0xFFE0E0E0)).padding(4.dp).padding(bottom = imePadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            //Bold
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold))

            }) { Icon(Icons.Default.FormatBold, "Bold") }
            // Each inline button toggles its span style on the current selection: a press adds the
            // style, and a second press on the same style removes it.
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic))
            }) { Icon(Icons.Default.FormatItalic, "Italic") }
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline))
            }) { Icon(Icons.Default.FormatUnderlined, "Underline") }
            // Underline and strikethrough are separate buttons, each passing a single decoration.
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough))
            }) { Icon(Icons.Default.StrikethroughS, "Tachar") }
            // Uses a fixed blue; there is no colour choice, and a second press removes it.
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(color = Color.Blue))
            }) { Icon(Icons.Default.FormatColorText, "Color texto") }
            // The highlight is yellow at 40% alpha, so the text stays readable on top of it.
            IconButton(onClick = {
                richTextState.toggleSpanStyle(SpanStyle(background = Color.Yellow.copy(alpha = 0.4f)))
            }) { Icon(Icons.Default.FormatColorFill, "Color fondo") }
            // Align
            IconButton(onClick = {
                richTextState.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Left))
            }) { Icon(Icons.Default.FormatAlignLeft, "Texto a la izquierda") }
            // Alignment uses toggleParagraphStyle, so pressing the active alignment again takes it
            // off the paragraph.
            IconButton(onClick = {
                richTextState.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Center))
            }) { Icon(Icons.Default.FormatAlignCenter, "Texto centrado") }
            IconButton(onClick = {
                richTextState.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Right))
            }) { Icon(Icons.Default.FormatAlignRight, "Texto a la derecha") }
            // Justify follows the same toggle rule as the other alignments.
            IconButton(onClick = {
                richTextState.toggleParagraphStyle(ParagraphStyle(textAlign = TextAlign.Justify))
            }) { Icon(Icons.Default.FormatAlignJustify, "Texto justificado") }
            //Identation & LineHeight
            IconButton(onClick = {
                richTextState.addParagraphStyle(ParagraphStyle(textIndent = TextIndent(firstLine = 20.sp, restLine = 10.sp)))
            }) { Icon(Icons.Default.FormatIndentIncrease, "Sangría") }
            // These buttons use addParagraphStyle instead of toggle, so pressing again does not
            // remove the style. The indent button above sets the first line at 20sp and later
            // lines at 10sp. Here 1.5em is relative to font size, so 16sp text gets 24sp lines.
            IconButton(onClick = {
                richTextState.addParagraphStyle(ParagraphStyle(lineHeight = 1.5.em))
            }) { Icon(Icons.Default.FormatLineSpacing, "Espaciado entre lineas") }
            //Text direction

            IconButton(onClick = {
                richTextState.addParagraphStyle(ParagraphStyle(textDirection = TextDirection.Rtl))
            }) { Icon(Icons.AutoMirrored.Filled.FormatTextdirectionRToL, "Dirección del texto") }
            // Direction also uses addParagraphStyle, so this button and the RTL one above set the
            // same property to opposite values.
            IconButton(onClick = {
                richTextState.addParagraphStyle(ParagraphStyle(textDirection = TextDirection.Ltr))
            }) { Icon(Icons.AutoMirrored.Filled.FormatTextdirectionLToR, "Dirección del texto") }
            //Lists
            IconButton(onClick = {
                richTextState.toggleUnorderedList()
            }) { Icon(Icons.Default.FormatListBulleted, "Lista con viñetas") }
            // Toggles a numbered list on the current paragraph, using the per-level styles set in
            // config.
            IconButton(onClick = {
                richTextState.toggleOrderedList()
            }) { Icon(Icons.Default.FormatListNumbered, "Lista ordenada") }
            // The guard makes the press do nothing when the level cannot rise, for example when
            // the cursor is not inside a list.
            IconButton(onClick = {
                if (richTextState.canIncreaseListLevel) {
                    richTextState.increaseListLevel()
                }
            }) { Icon(Icons.AutoMirrored.Filled.FormatIndentIncrease, "Incrementar nivel") }
            // Same guard for lowering the level; at the top level the press does nothing.
            IconButton(onClick = {
                if (richTextState.canDecreaseListLevel) {
                    richTextState.decreaseListLevel()
                }
            }) { Icon(Icons.AutoMirrored.Filled.FormatIndentDecrease, "Disminuir nivel") }
        }
    }
    // The system back gesture goes straight to onCancel. Unlike the Cancel button, it does not
    // clear title, subject or body first.
    SystemBackButtonHandler {
        onCancel()
    }
}

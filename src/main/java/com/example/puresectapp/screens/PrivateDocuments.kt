package com.example.puresectapp.screens

import android.text.Html
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.viewmodel.AuthViewModel

// Sample private documents; ids are their own, apart from sampleDocuments' ids.
val samplePrivateDocuments = mutableStateListOf(
    Document(1, "Lease Agreement", "Lease", "This is the body of the Lease Agreement", "Admin", "2024-02-10", Signature("Admin")),
    Document(2, "Maintenance Bill", "Maintenance", "This is the body of the Maintenance Bill", "Admin", "2023-07-15"),
    Document(3, "Parking Permit", "Parking", "This is the body of the Parking Permit", "Admin", "2024-05-20", Signature("Secretary")),
    Document(4, "Owner NOC", "NOC", "This is the body of the Owner NOC", "Admin", "2022-11-03"),
    Document(5, "Aadhar Copy", "Aadhar", "This is the body of the Aadhar Copy", "Admin", "2021-01-25"),
    Document(6, "Society Minutes", "Minutes", "This is the body of the Society Minutes", "Admin", "2024-03-08"),
    Document(7, "Insurance Policy", "Insurance", "This is the body of the Insurance Policy", "Admin", "2023-12-01", Signature("Admin")),
    Document(8, "Electricity Bill", "Electricity", "This is the body of the Electricity Bill", "Admin", "2024-06-30")
)

/** The private list: PublicDocument over samplePrivateDocuments, opening details as PRIVATE. */
@Composable
fun PrivateDocument(viewModel: AuthViewModel) =
    PublicDocument(viewModel, samplePrivateDocuments, DocumentType.PRIVATE)

/**
 * Adds a saved document to its type's list (PRIVATE to samplePrivateDocuments, any other type to
 * sampleDocuments) under the next id of that list. The editor saves HTML; the list keeps its text,
 * as the detail screen, Share and Export show the body as plain text.
 */
fun addCreatedDocument(created: CreatingDocument, type: DocumentType) {
    val list = if (type == DocumentType.PRIVATE) samplePrivateDocuments else sampleDocuments
    val nextId = (list.maxOfOrNull { it.id } ?: 0) + 1
    list.add(Document(nextId, created.title, created.subject, Html.fromHtml(created.body, Html.FROM_HTML_MODE_COMPACT).toString().trim(), created.createdBy, created.date))
}

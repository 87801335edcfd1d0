package com.example.puresectapp.screens

/**
 * Publish date is kept as a String and is never parsed here.
 */
data class Document(
    val id: Int,
    val title: String,
    val subject: String,
    val body: String,
    val createdBy: String,
    val publishDate: String,
    // Set only on signed documents; the detail screen's Info dialog shows the signer.
    val signature: Signature? = null
)

/** Who signed a document. */
data class Signature(val name: String)

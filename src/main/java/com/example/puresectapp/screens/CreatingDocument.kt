/*
 * Holds one document's fields, all as strings, with data-class equality and copy.
 */
package com.example.puresectapp.screens

data class CreatingDocument(
    val id: String,
    val title: String,  // Document title
    val subject: String,// Document subject
    val body: String,
    val createdBy: String,
    val date: String,
    val year: String,
    val signature: String
)

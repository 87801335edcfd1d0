/*
 * Lists three fixed document types, with ordinals in the order PUBLIC, PRIVATE, PROTECTED.
 */
package com.example.puresectapp.model

enum class DocumentType {
    PUBLIC,
    PRIVATE,
    PROTECTED
}

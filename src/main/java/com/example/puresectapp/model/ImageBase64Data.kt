/*
 * Wraps a single photo data string, which may be null.
 */
package com.example.puresectapp.model

data class ImageBase64Data(
    val photoData: String?
)

/*
 * Carries a new PAN card's details and image; the format defaults to "png".
 */
package com.example.puresectapp.model

data class AddPanRequest(
    val panNumber: String,
    val nameOnCard: String,
    val panImage: String,
    val format: String = "png"// Image format
)

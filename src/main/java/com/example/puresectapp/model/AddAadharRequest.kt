/*
 * Carries a new Aadhar card's details, its image string and the image format.
 */
package com.example.puresectapp.model

data class AddAadharRequest(
    val cardNumber: String,
    val nameOnCard: String,
    val address: String,
    val aadharImage: String,
    val format: String  // Image format
)

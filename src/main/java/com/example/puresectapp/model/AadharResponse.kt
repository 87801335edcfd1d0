/*
 * Holds an Aadhar card record as read back, with every field nullable.
 */
package com.example.puresectapp.model

data class AadharResponse(
    val id: String?,
    val cardNumber: String?,
    val nameOnCard: String?,
    val address: String?
)

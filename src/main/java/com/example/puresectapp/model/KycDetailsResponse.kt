/*
 * Groups an optional KYC record with optional aadhar and PAN image data, each nullable.
 */
package com.example.puresectapp.model

data class KycDetailsResponse(
    val kycResponse: KycResponse?,
    val aadharImage: ImageBase64Data?,
    val panImage: ImageBase64Data?
)

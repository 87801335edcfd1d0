/*
 * Holds one KYC record: its id, aadhar and PAN sub-results, and status, all nullable.
 */
package com.example.puresectapp.model

data class KycResponse(
    val kycDetailId: String?,
    val aadharResponse: AadharResponse?,
    val panResponse: PanResponse?,
    val kycStatus: String?
)

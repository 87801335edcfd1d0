/*
 * Bundles one payment detail id with lists of bank accounts, cards and UPI strings.
 */
package com.example.puresectapp.model

data class PaymentDetailsResponse(
    val paymentDetailId: String,
    val bankAccountResponses: List<BankAccountRes>,
    val cardResponses: List<CardInfoRes>,
    val upis: List<String>
)

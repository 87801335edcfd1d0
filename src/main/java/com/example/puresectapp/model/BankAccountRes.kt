package com.example.puresectapp.model

// Bank Account Model
data class BankAccountRes(
    val id: String,
    val bankName: String,
    val accountNumber: String,
    val ifscCode: String
)

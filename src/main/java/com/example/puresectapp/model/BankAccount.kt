/*
 * Holds a bank account's name, number and IFSC code, with no id field.
 */
package com.example.puresectapp.model

data class BankAccount(
    val bankName: String,
    val accountNumber: String,
    val ifscCode: String
)

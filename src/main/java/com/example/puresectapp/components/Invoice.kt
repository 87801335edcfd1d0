package com.example.puresectapp.components

/**
 * One invoice row of the All invoices screen. Date and amount are display text; status is
 * "Paid", "Pending" or "Overdue".
 */
data class Invoice(
    val id: Int,
    val title: String,
    val date: String,
    val status: String,
    val amount: String
)

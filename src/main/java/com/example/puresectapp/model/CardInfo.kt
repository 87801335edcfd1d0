/*
 * Holds a card's number, holder name and type, with no id field.
 */
package com.example.puresectapp.model

data class CardInfo(
    val cardNumber: String,
    val nameOnCard: String,
    val cardType: String
)

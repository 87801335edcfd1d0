/*
 * Has the same card fields as CardInfo plus a String id, all non-null.
 */
package com.example.puresectapp.model

data class CardInfoRes(
    val id: String,
    val cardNumber: String,
    val nameOnCard: String,
    val cardType: String
)

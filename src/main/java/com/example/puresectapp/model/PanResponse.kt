/*
 * Holds a PAN record's id, number and name on card, each nullable.
 */
package com.example.puresectapp.model

data class PanResponse(
    val id: String?,
    val panNumber: String?,
    val nameOnCard: String?
)

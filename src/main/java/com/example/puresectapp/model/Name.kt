/*
 * Holds three name parts as non-nullable strings, including middleName.
 */
package com.example.puresectapp.model

data class Name(
    val firstName: String,
    val middleName: String,
    val lastName: String
)

/*
 * Carries name parts, dateOfBirth and gender as strings, plus contact number and email lists, none
 * nullable.
 */
package com.example.puresectapp.model

data class PersonalDetailUpdateRequest(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val dateOfBirth: String,
    val gender: String,
    val contactNumbers: List<String>,
    val emails: List<String>
)

/*
 * Immutable profile record with account flags, personal details and contact lists; the primary
 * number and email are kept as separate fields.
 */
package com.example.puresectapp.model

/**
 * Only profilePhoto may be null, and the dates are held as plain strings.
 */
data class ProfileResponse(
    val profilePhoto: String?,
    val userId: String,
    val username: String,
    val createdOn: String,
    val name: Name,
    val age: Int,
    val dateOfBirth: String,
    val active: Boolean,
    val locked: Boolean,
    val gender: String,
    val contactNumbers: List<String>,
    val primaryNumber: String,
    val emails: List<String>,
    val primaryEmail: String
)

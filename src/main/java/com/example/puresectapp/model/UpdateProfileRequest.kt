/*
 * Update payload pairing personal-detail changes with an optional photo and a required format
 * string.
 */
package com.example.puresectapp.model

data class UpdateProfileRequest(
    val personalDetailUpdateRequest: PersonalDetailUpdateRequest,
    val profilePhoto: String?,
    val format: String
)

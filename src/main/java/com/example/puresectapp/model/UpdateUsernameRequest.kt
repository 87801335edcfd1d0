/*
 * Request body carrying a new username, built by AuthRepository.updateUsername.
 */
package com.example.puresectapp.model

data class UpdateUsernameRequest(
    val username: String
)

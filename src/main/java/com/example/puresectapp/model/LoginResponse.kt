/*
 * Wraps a single jwtToken string, which is never null.
 */
package com.example.puresectapp.model

data class LoginResponse(
    val jwtToken: String
)

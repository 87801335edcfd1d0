/*
 * Credentials body that AuthRepository.login sends to the login endpoint.
 */
package com.example.puresectapp.network

data class LoginRequest(val username: String, val password: String)

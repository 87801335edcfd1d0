/*
 * Holds a login reply's body, which carries only the JWT token string.
 */
package com.example.puresectapp.network

data class LoginResponse(val jwtToken: String)

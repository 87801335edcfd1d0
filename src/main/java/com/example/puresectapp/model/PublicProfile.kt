/*
 * Flattened profile in which the name is a single string and one email and one mobile number
 * replace the lists.
 */
package com.example.puresectapp.model

data class PublicProfile(
    val userId: String,
    val username: String,
    val name: String,
    val age: Int,
    val gender: String,
    val email: String,
    val mobileNumber: String,
    val photo: String
)

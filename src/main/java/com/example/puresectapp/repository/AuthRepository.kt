/*
 * Sits between screens and the REST API. Login and logout also read and write the stored token
 * through TokenManager. The other calls pass through in one of three shapes: a raw Retrofit
 * Response, a Result built by the private result helper, or a Result from plain runCatching. The
 * Response calls leave status checks to the caller. result turns a non-2xx status or a thrown
 * exception into a failure. With plain runCatching, only a thrown exception becomes a failure.
 */
package com.example.puresectapp.repository

import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.model.AddAadharRequest
import com.example.puresectapp.model.AddPanRequest
import com.example.puresectapp.model.BankAccount
import com.example.puresectapp.model.CardInfo
import com.example.puresectapp.model.KycDetailsResponse
import com.example.puresectapp.model.PaymentDetailsResponse
import com.example.puresectapp.model.ProfileResponse
import com.example.puresectapp.model.PublicProfile
import com.example.puresectapp.model.UpdateProfileRequest
import com.example.puresectapp.model.UpdateUsernameRequest
import com.example.puresectapp.network.LoginRequest
import com.example.puresectapp.network.RetrofitInstance
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

class AuthRepository(private val tokenManager: TokenManager) {

    /**
     * The network client is given the same TokenManager, so the API and this repository share one
     * token store.
     */
    private val api = RetrofitInstance(tokenManager).api

    /**
     * This is the stored token as a flow. A null emission means no token is saved.
     */
    val token: Flow<String?> = tokenManager.token

    /**
     * Stores the token of an accepted login. A rejected one returns false without throwing.
     */
    suspend fun login(username: String, password: String): Boolean {
        val response = api.login(LoginRequest(username, password))
        val token = response.body()?.jwtToken
        // A non-2xx status, or a success with a missing or empty jwtToken, both return false.
        // Exceptions such as network errors still reach the caller.
        if (!response.isSuccessful || token.isNullOrEmpty()) return false
        tokenManager.saveToken(token)
        return true
    }

    /**
     * The local token is cleared even when the backend call fails.
     */
    suspend fun logout() {
        // If api.logout throws, the exception still reaches the caller, but only after the token
        // is cleared.
        try {
            api.logout()
        } finally {
            tokenManager.clearToken()
        }
    }

    suspend fun getUserProfile(): ProfileResponse? = api.getUserProfile()

    suspend fun getPublicProfile(userId: String): Response<PublicProfile> = api.getPublicProfile(userId)

    suspend fun updateProfileDetails(request: UpdateProfileRequest): Response<Unit> = api.updateUserProfile(request)

    suspend fun addAadhar(request: AddAadharRequest): Response<Unit> = api.addAadhar(request)

    suspend fun deleteAadhar(): Response<Unit> = api.deleteAadhar()

    suspend fun submitPanCard(request: AddPanRequest): Response<Unit> = api.submitPanCard(request)

    suspend fun deletePanCard(): Response<Unit> = api.deletePanCard()

    suspend fun getKycDetails(): Response<KycDetailsResponse> = api.getKycDetails()

    suspend fun addBankAccount(request: BankAccount): Response<Unit> = api.addBankAccount(request)

    suspend fun addCard(request: CardInfo): Response<Unit> = api.addCard(request)

    suspend fun updateUsername(username: String): Response<Unit> = api.updateUsername(UpdateUsernameRequest(username))

    suspend fun deleteEmail(email: String): Response<Unit> = api.deleteEmail(email)

    suspend fun addUpi(upiId: String): Result<Unit> = result { api.addUpi(upiId) }

    suspend fun fetchPaymentDetails(): Result<PaymentDetailsResponse> = result { api.getPaymentDetails() }

    /**
     * Here the API method yields Unit, so only an exception it throws becomes a failure.
     */
    suspend fun deleteBankAccount(bankId: String): Result<Unit> = runCatching { api.deleteBankAccount(bankId) }

    suspend fun deleteCard(cardId: String): Result<Unit> = runCatching { api.deleteCard(cardId) }

    suspend fun deleteUpi(upiId: String): Result<Unit> = runCatching { api.deleteUpi(upiId) }

    suspend fun toggleEmailVisibility(): Result<Unit> = result { api.toggleEmailVisibility() }

    suspend fun toggleMobileVisibility(): Result<Unit> = result { api.toggleMobileVisibility() }

    suspend fun toggleAgeVisibility(): Result<Unit> = result { api.toggleAgeVisibility() }

    suspend fun togglePhotoVisibility(): Result<Unit> = result { api.togglePhotoVisibility() }

    suspend fun setPrimaryEmail(email: String): Result<Unit> = result { api.setPrimaryEmail(email) }

    /**
     * A non-2xx response becomes a failure carrying the error body text.
     */
    private suspend fun <T> result(call: suspend () -> Response<T>): Result<T> = runCatching {
        val response = call()
        // For example, a 500 with no error body fails with "Error 500", and one with a body uses
        // that body's text as the message.
        if (!response.isSuccessful) throw Exception(response.errorBody()?.string() ?: "Error ${response.code()}")
        // A successful response with a null body throws here, and runCatching turns that into a
        // failure as well.
        response.body()!!
    }
}

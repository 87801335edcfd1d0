/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions covering login and logout,
 * the user profile, KYC documents, visibility toggles, personal details and payment methods. Paths
 * are relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface. Most calls return Response so callers inspect the status code themselves.
 * getUserProfile and the three payment-method deletes return a bare body type instead, so Retrofit
 * throws on a non-2xx status rather than handing back an error response.
 */
package com.example.puresectapp.network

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

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    @POST("users/api/v1/auth/login")
    suspend fun login(@Body loginRequest: LoginRequest): Response<LoginResponse>

    @POST("users/api/v1/auth/logout")
    suspend fun logout(): Response<Unit>

    @GET("users/api/v1/user")
    suspend fun getUserProfile(): ProfileResponse

    @GET("users/api/v1/user/public/profile/id/{userId}")
    suspend fun getPublicProfile(@Path("userId") userId: String): Response<PublicProfile>


    @GET("users/api/v1/user/kyc-documents")
    suspend fun getKycDetails(): Response<KycDetailsResponse>

    @POST("users/api/v1/user/kyc-documents/aadhar")
    suspend fun addAadhar(@Body request: AddAadharRequest): Response<Unit>

    @DELETE("users/api/v1/user/kyc-documents/aadhar")
    suspend fun deleteAadhar(): Response<Unit>

    @POST("users/api/v1/user/kyc-documents/pan")
    suspend fun submitPanCard(@Body request: AddPanRequest): Response<Unit>

    @DELETE("users/api/v1/user/kyc-documents/pan")
    suspend fun deletePanCard(): Response<Unit>

    @PUT("users/api/v1/user/toggle/age")
    suspend fun toggleAgeVisibility(): Response<Unit>

    @PUT("users/api/v1/user/toggle/email")
    suspend fun toggleEmailVisibility(): Response<Unit>

    @PUT("users/api/v1/user/toggle/mobile")
    suspend fun toggleMobileVisibility(): Response<Unit>

    @PUT("users/api/v1/user/toggle/profile-photo")
    suspend fun togglePhotoVisibility(): Response<Unit>

    @PUT("users/api/v1/user/update/username")
    suspend fun updateUsername(@Body request: UpdateUsernameRequest): Response<Unit>

    @GET("users/api/v1/user/payment-methods")
    suspend fun getPaymentDetails(): Response<PaymentDetailsResponse>

    @DELETE("users/api/v1/user/payment-methods/cards/{cardId}")
    suspend fun deleteCard(@Path("cardId") cardId: String)

    /**
     * encoded = true inserts upiId into the path exactly as given, without percent-encoding, so
     * characters such as '@' or '/' pass through raw and any escaping must already be in the
     * string.
     */
    @DELETE("users/api/v1/user/payment-methods/upi/{upiId}")
    suspend fun deleteUpi(@Path(value = "upiId", encoded = true) upiId: String)

    @DELETE("users/api/v1/user/payment-methods/banks/{bankId}")
    suspend fun deleteBankAccount(@Path("bankId") bankId: String)

    @POST("users/api/v1/user/payment-methods/cards")
    suspend fun addCard(@Body request: CardInfo): Response<Unit>

    /**
     * The body is a plain String; with a Gson converter it is written as a JSON string literal, so
     * user@bank is sent as "user@bank" with quotes, not as an object.
     */
    @POST("users/api/v1/user/payment-methods/upi")
    suspend fun addUpi(@Body upiId: String): Response<Unit>

    @POST("users/api/v1/user/payment-methods/banks")
    suspend fun addBankAccount(@Body request: BankAccount): Response<Unit>

    /**
     * Without encoded = true, Retrofit percent-encodes the email before putting it into the path.
     */
    @DELETE("users/api/v1/user/personal-details/emails/{email}")
    suspend fun deleteEmail(@Path("email") email: String): Response<Unit>

    @PUT("users/api/v1/user/personal-details/emails/{email}/primary")
    suspend fun setPrimaryEmail(@Path("email") email: String): Response<Unit>

    @PUT("users/api/v1/user/personal-details")
    suspend fun updateUserProfile(@Body request: UpdateProfileRequest): Response<Unit>
}

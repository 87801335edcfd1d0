/*
 * Holds the screen state for sign-in, the user profile, KYC documents, payment methods and the
 * profile-visibility switches. Each public action launches a coroutine in viewModelScope and calls
 * one AuthRepository method. It then turns a success, an unsuccessful response or a thrown
 * exception into a success flag plus an error string, or into a call to the caller's onSuccess or
 * onError. Delete actions refresh the data afterwards: the KYC deletes call fetchKycDetails and
 * the payment deletes call getPaymentDetails. The four visibility switches start from
 * PreferenceManager and are flipped optimistically, with the stored preference kept in step.
 */
package com.example.puresectapp.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.example.puresectapp.model.AddAadharRequest
import com.example.puresectapp.model.AddPanRequest
import com.example.puresectapp.model.BankAccount
import com.example.puresectapp.model.CardInfo
import com.example.puresectapp.model.KycDetailsResponse
import com.example.puresectapp.model.PaymentDetailsResponse
import com.example.puresectapp.model.ProfileResponse
import com.example.puresectapp.model.PublicProfile
import com.example.puresectapp.model.UpdateProfileRequest
import com.example.puresectapp.repository.AuthRepository
import com.example.puresectapp.utils.PreferenceManager
import com.example.puresectapp.utils.isNetworkAvailable
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Takes the repository that does every network and token operation, and the preference store that
 * seeds and persists the four visibility switches.
 */
class AuthViewModel(
    internal val repository: AuthRepository,
    private val prefs: PreferenceManager
) : ViewModel() {

    /**
     * Mirrors the repository's token flow; asLiveData collects the flow only while this LiveData
     * has active observers.
     */
    val authToken: LiveData<String?> = repository.token.asLiveData()
    /**
     * Receives the repository's Boolean on a normal return, and false when offline or when any
     * exception is thrown.
     */
    val loginStatus = MutableLiveData<Boolean>()
    private val _profileData = MutableLiveData<ProfileResponse?>()
    val profileData: LiveData<ProfileResponse?> get() = _profileData
    /**
     * Shared by loginUser and fetchUserProfile, so a login failure message appears in the same
     * observer as a profile-load failure.
     */
    private val _profileError = MutableLiveData<String?>()
    val profileError: LiveData<String?> get() = _profileError

    /**
     * Only updateProfileDetails sets this, true before its request and false in its finally block.
     */
    val loadingSpinner = MutableLiveData<Boolean>()

    /**
     * For each submission trio, a null success means no outcome yet; the submit method resets all
     * three before every request.
     */
    val aadharSubmissionLoading = MutableLiveData<Boolean>(false)
    val aadharSubmissionSuccess = MutableLiveData<Boolean?>(null)
    val aadharSubmissionError = MutableLiveData<String?>(null)

    /**
     * The PAN values are written with value inside the coroutine, which runs on the main
     * dispatcher by default for viewModelScope.
     */
    private val _panSubmissionLoading = MutableLiveData<Boolean>(false)
    val panSubmissionLoading: LiveData<Boolean> = _panSubmissionLoading

    private val _panSubmissionSuccess = MutableLiveData<Boolean?>(null)
    val panSubmissionSuccess: LiveData<Boolean?> = _panSubmissionSuccess

    private val _panSubmissionError = MutableLiveData<String?>()
    val panSubmissionError: LiveData<String?> = _panSubmissionError

    /**
     * Holds the last KYC body, or null after any failed fetch.
     */
    val kycDetails = MutableLiveData<KycDetailsResponse?>()
    /**
     * True only when both the Aadhar card number and the PAN number in the last KYC body are
     * non-blank.
     */
    val kycStatusValid = MutableLiveData<Boolean?>()

    val bankSubmissionLoading = MutableLiveData<Boolean>(false)
    val bankSubmissionSuccess = MutableLiveData<Boolean?>(null)
    val bankSubmissionError = MutableLiveData<String?>(null)

    val cardSubmissionLoading = MutableLiveData<Boolean>(false)
    val cardSubmissionSuccess = MutableLiveData<Boolean?>(null)
    val cardSubmissionError = MutableLiveData<String?>(null)

    /**
     * Reset to null at the start of each submitUpi call, so a repeated result still reaches
     * observers as a change.
     */
    private val _upiAddSuccess = MutableLiveData<Boolean?>()
    val upiAddSuccess: LiveData<Boolean?> get() = _upiAddSuccess

    private val _upiAddError = MutableLiveData<String?>()
    val upiAddError: LiveData<String?> = _upiAddError

    private val _paymentDetails = MutableLiveData<PaymentDetailsResponse?>()
    val paymentDetails: LiveData<PaymentDetailsResponse?> = _paymentDetails

    private val _paymentLoading = MutableLiveData<Boolean>()
    val paymentLoading: LiveData<Boolean> = _paymentLoading

    /**
     * Written by getPaymentDetails and by all three payment delete methods, so one observer sees
     * both load failures and delete failures.
     */
    internal val _paymentError = MutableLiveData<String?>()
    val paymentError: LiveData<String?> = _paymentError

    private val _publicProfile = MutableLiveData<PublicProfile?>()
    val publicProfile: LiveData<PublicProfile?> = _publicProfile

    private val _publicProfileError = MutableLiveData<String?>()
    val publicProfileError: LiveData<String?> = _publicProfileError

    /**
     * Each switch is read from preferences once, when the ViewModel is built; after that the
     * StateFlow is the live value.
     */
    private val _emailVisible = MutableStateFlow(prefs.getToggle(PreferenceManager.EMAIL_VISIBLE))
    val emailVisible: StateFlow<Boolean> = _emailVisible

    private val _mobileVisible = MutableStateFlow(prefs.getToggle(PreferenceManager.MOBILE_VISIBLE))
    val mobileVisible: StateFlow<Boolean> = _mobileVisible

    private val _ageVisible = MutableStateFlow(prefs.getToggle(PreferenceManager.AGE_VISIBLE))
    val ageVisible: StateFlow<Boolean> = _ageVisible

    private val _photoVisible = MutableStateFlow(prefs.getToggle(PreferenceManager.PHOTO_VISIBLE))
    val photoVisible: StateFlow<Boolean> = _photoVisible

    /**
     * The connectivity check runs before any coroutine starts, so when offline the repository is
     * never called and false plus a message are posted at once.
     */
    fun loginUser(username: String, password: String, context: Context) {
        if (!context.isNetworkAvailable()) {
            loginStatus.postValue(false)
            _profileError.postValue("No internet connection.")
            Log.e("AuthViewModel", "No internet connection.")
            return
        }

        // The catch order matters: IOException and HttpException are caught before the general
        // Exception branch so they get their own messages.
        viewModelScope.launch {
            try {
                val success = repository.login(username, password)
                loginStatus.postValue(success)
            } catch (e: IOException) {
                loginStatus.postValue(false)
                _profileError.postValue("Network error: Please check your internet connection.")
                Log.e("AuthViewModel", "Network error: ${e.message}")
            } catch (e: HttpException) {
                loginStatus.postValue(false)
                _profileError.postValue("Server error: Please try again later.")
                // On Retrofit's HttpException, message() returns the HTTP status message, not the
                // response body.
                Log.e("AuthViewModel", "HTTP error: ${e.message()}")
            } catch (e: Exception) {
                loginStatus.postValue(false)
                _profileError.postValue("Unexpected error: ${e.message}")
                Log.e("AuthViewModel", "Unexpected error: ${e.message}")
            }
        }
    }

    fun logoutUser() {
        viewModelScope.launch {
            try {
                repository.logout()
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Error during logout: ${e.message}")
            }
        }
    }

    /**
     * Posts whatever getUserProfile returns, which may be null, because profileData accepts null;
     * failures go to the shared profileError.
     */
    fun fetchUserProfile() {
        viewModelScope.launch {
            try {
                val profile = repository.getUserProfile()
                Log.d("ProfileData", "User Profile: $profile")
                _profileData.postValue(profile)
            } catch (e: IOException) {
                _profileError.postValue("Network error: Please check your internet connection.")
                Log.e("AuthViewModel", "Network error: ${e.message}")
            } catch (e: HttpException) {
                _profileError.postValue("Server error: Please try again later.")
                Log.e("AuthViewModel", "HTTP error: ${e.message()}")
            } catch (e: Exception) {
                _profileError.postValue("Unexpected error: ${e.message}")
                Log.e("AuthViewModel", "Unexpected error: ${e.message}")
            }
        }
    }


    /**
     * The context is used only for the connectivity check; when offline, onError runs before the
     * spinner is touched, so the spinner never sticks on.
     */
    fun updateProfileDetails(
        request: UpdateProfileRequest,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        if (!context.isNetworkAvailable()) {
            onError("No internet connection.")
            return
        }

        // Set with value, not postValue, so this method must be called on the main thread; the
        // finally block clears it on every path.
        loadingSpinner.value = true
        viewModelScope.launch {
            try {
                val response = repository.updateProfileDetails(request)
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    onError(response.errorBody()?.string() ?: "Unknown error")
                }
            } catch (e: Exception) {
                onError(e.localizedMessage ?: "Unknown error")
            } finally {
                loadingSpinner.value = false
            }
        }
    }

    /**
     * The three values are reset synchronously before launch, so observers see a cleared state
     * before any posted result arrives.
     */
    fun submitAadhar(request: AddAadharRequest) {
        aadharSubmissionLoading.value = true
        aadharSubmissionSuccess.value = null
        aadharSubmissionError.value = null

        viewModelScope.launch {
            try {
                val response = repository.addAadhar(request)

                if (response.isSuccessful) {
                    aadharSubmissionSuccess.postValue(true)
                } else {
                    // A non-2xx body is prefixed with "Submission failed: "; with no body the text
                    // becomes "Submission failed: Unknown error".
                    val errorText = response.errorBody()?.string() ?: "Unknown error"
                    aadharSubmissionError.postValue("Submission failed: $errorText")
                    aadharSubmissionSuccess.postValue(false)
                }

            } catch (e: IOException) {
                aadharSubmissionError.postValue("Network error: Please check your internet connection.")
                aadharSubmissionSuccess.postValue(false)
            } catch (e: HttpException) {
                aadharSubmissionError.postValue("Server error: ${e.message()}")
                aadharSubmissionSuccess.postValue(false)
            } catch (e: Exception) {
                aadharSubmissionError.postValue("Unexpected error: ${e.localizedMessage}")
                aadharSubmissionSuccess.postValue(false)
            } finally {
                // Loading is cleared in finally, so it turns false after the success or error
                // values have been posted, on every path.
                aadharSubmissionLoading.postValue(false)
            }
        }
    }


    /**
     * Failures are only logged; none of the Aadhar submission values or KYC values change when the
     * delete does not succeed.
     */
    fun deleteAadhar() {
        viewModelScope.launch {
            try {
                val response = repository.deleteAadhar()
                if (response.isSuccessful) {
                    // The details are fetched again, so the status screen drops the card.
                    Log.d("DeleteAadhar", "Aadhar deleted successfully")
                    fetchKycDetails()
                } else {
                    Log.e("DeleteAadhar", "Failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                Log.e("DeleteAadhar", "Exception: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Unlike the Aadhar flow, the reset happens inside the coroutine, and the error holds the raw
     * body text with no prefix.
     */
    fun submitPanCard(request: AddPanRequest) {
        viewModelScope.launch {
            _panSubmissionLoading.value = true
            _panSubmissionSuccess.value = null
            _panSubmissionError.value = null

            try {
                val response = repository.submitPanCard(request)
                // The success flag comes straight from the HTTP status: a 400 response gives
                // false, and the body text goes into the error.
                _panSubmissionSuccess.value = response.isSuccessful
                if (!response.isSuccessful) {
                    _panSubmissionError.value = response.errorBody()?.string() ?: "Unknown error"
                }
            } catch (e: Exception) {
                _panSubmissionSuccess.value = false
                // localizedMessage may be null, so an exception can leave the success flag false
                // while the error stays null.
                _panSubmissionError.value = e.localizedMessage
            } finally {
                _panSubmissionLoading.value = false
            }
        }
    }

    /**
     * A non-2xx response is neither logged nor reported; only a successful delete triggers the
     * refresh.
     */
    fun deletePanCard() {
        viewModelScope.launch {
            try {
                // Once the backend accepts the delete, the details are fetched again; an
                // exception is only logged.
                if (repository.deletePanCard().isSuccessful) fetchKycDetails()
            } catch (e: Exception) {
                Log.e("PAN Delete", "Error deleting PAN: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Posts the body and a derived validity flag; every failure posts null details and false
     * validity, so observers never keep stale KYC data.
     */
    fun fetchKycDetails() {
        viewModelScope.launch {
            try {
                val response = repository.getKycDetails()
                Log.d("KYC API", "Response raw: $response")

                if (response.isSuccessful) {
                    val kycData = response.body()
                    Log.d("KYC API", "Response status: ${kycData?.kycResponse?.kycStatus}")
                    kycDetails.postValue(kycData)

                    // Any null link in the safe-call chain yields null, and isNullOrBlank treats
                    // it as empty; a card number of "   " also counts as not filled.
                    val aadharFilled = !kycData?.kycResponse?.aadharResponse?.cardNumber.isNullOrBlank()
                    val panFilled = !kycData?.kycResponse?.panResponse?.panNumber.isNullOrBlank()

                    Log.d("KYC API", "Aadhar filled: $aadharFilled, PAN filled: $panFilled")
                    // For example, a PAN of "ABCDE1234F" with a null Aadhar response gives true &&
                    // false, so false is posted.
                    kycStatusValid.postValue(aadharFilled && panFilled)
                } else {
                    Log.e("KYC API", "Unsuccessful response: ${response.errorBody()?.string()}")
                    kycStatusValid.postValue(false)
                    kycDetails.postValue(null)
                }
            } catch (e: Exception) {
                Log.e("KYC API", "Exception: ${e.localizedMessage}")
                kycStatusValid.postValue(false)
                kycDetails.postValue(null)
            }
        }
    }


    /**
     * Follows the same reset, post and finally pattern as submitAadhar, with the same "Submission
     * failed: " prefix on body errors.
     */
    fun submitBankAccount(request: BankAccount) {
        bankSubmissionLoading.value = true
        bankSubmissionSuccess.value = null
        bankSubmissionError.value = null

        viewModelScope.launch {
            try {
                val response = repository.addBankAccount(request)

                if (response.isSuccessful) {
                    bankSubmissionSuccess.postValue(true)
                } else {
                    val errorText = response.errorBody()?.string() ?: "Unknown error"
                    bankSubmissionError.postValue("Submission failed: $errorText")
                    bankSubmissionSuccess.postValue(false)
                }

            } catch (e: IOException) {
                bankSubmissionError.postValue("Network error: Please check your internet connection.")
                bankSubmissionSuccess.postValue(false)

            } catch (e: HttpException) {
                bankSubmissionError.postValue("Server error: ${e.message()}")
                bankSubmissionSuccess.postValue(false)

            } catch (e: Exception) {
                bankSubmissionError.postValue("Unexpected error: ${e.localizedMessage}")
                bankSubmissionSuccess.postValue(false)
            } finally {
                bankSubmissionLoading.postValue(false)
            }
        }
    }


    /**
     * Same pattern as the bank flow, except that body errors are prefixed with "Failed to add
     * card: ".
     */
    fun submitCardInfo(request: CardInfo) {
        cardSubmissionLoading.value = true
        cardSubmissionSuccess.value = null
        cardSubmissionError.value = null

        viewModelScope.launch {
            try {
                val response = repository.addCard(request)

                if (response.isSuccessful) {
                    cardSubmissionSuccess.postValue(true)
                } else {
                    val errorText = response.errorBody()?.string() ?: "Unknown error"
                    cardSubmissionError.postValue("Failed to add card: $errorText")
                    cardSubmissionSuccess.postValue(false)
                }

            } catch (e: IOException) {
                cardSubmissionError.postValue("Network error: Please check your internet connection.")
                cardSubmissionSuccess.postValue(false)
            } catch (e: HttpException) {
                cardSubmissionError.postValue("Server error: ${e.message()}")
                cardSubmissionSuccess.postValue(false)
            } catch (e: Exception) {
                cardSubmissionError.postValue("Unexpected error: ${e.localizedMessage}")
                cardSubmissionSuccess.postValue(false)
            } finally {
                cardSubmissionLoading.postValue(false)
            }
        }
    }


    /**
     * The outcome comes from the repository's Result, not from a try block; onSuccess and
     * onFailure each run only for their own case.
     */
    fun submitUpi(upiId: String) {
        viewModelScope.launch {
            _upiAddSuccess.value = null
            _upiAddError.value = null

            val result = repository.addUpi(upiId)

            result.onSuccess {
                _upiAddSuccess.value = true
            }

            result.onFailure {
                _upiAddSuccess.value = false
                // A failure whose throwable has no message sets success to false and leaves the
                // error null.
                _upiAddError.value = it.message
            }
        }
    }

    /**
     * The loading flag and the error are set inside the coroutine; on failure the previous
     * paymentDetails value stays in place rather than being cleared.
     */
    fun getPaymentDetails() {
        viewModelScope.launch {
            _paymentLoading.value = true
            _paymentError.value = null

            val result = repository.fetchPaymentDetails()

            // Loading turns false before the result is applied, so for a moment observers see
            // loading off with the old details still shown.
            _paymentLoading.value = false

            result.onSuccess {
                _paymentDetails.value = it
            }

            result.onFailure {
                _paymentError.value = it.message
            }
        }
    }

    /**
     * A successful delete launches a fresh getPaymentDetails, which also clears paymentError; a
     * failure writes its message into that same error.
     */
    fun deleteBankAccount(bankId: String) {
        println("ViewModel deleting bank ID: $bankId")
        viewModelScope.launch {
            val result = repository.deleteBankAccount(bankId)
            if (result.isSuccess) {
                getPaymentDetails()
            } else {
                _paymentError.value = result.exceptionOrNull()?.message
            }
        }
    }


    /**
     * Mirrors deleteBankAccount: success reloads all payment details, and failure reports through
     * the shared payment error.
     */
    fun deleteCard(cardId: String) {
        viewModelScope.launch {
            val result = repository.deleteCard(cardId)
            if (result.isSuccess) {
                getPaymentDetails()
            } else {
                _paymentError.value = result.exceptionOrNull()?.message
            }
        }
    }

    /**
     * Same reload-on-success pattern; the refresh runs in its own coroutine, started from this
     * one.
     */
    fun deleteUpi(upiId: String) {
        viewModelScope.launch {
            val result = repository.deleteUpi(upiId)
            if (result.isSuccess) {
                getPaymentDetails()
            } else {
                _paymentError.value = result.exceptionOrNull()?.message
            }
        }
    }

    // Update username
    fun updateUsername(
        username: String,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Unlike updateProfileDetails, there is no connectivity check and no spinner, so an
        // offline failure reaches onError through the catch block.
        viewModelScope.launch {
            try {
                val response = repository.updateUsername(username)
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    onError(response.errorBody()?.string() ?: "Unknown error")
                }
            } catch (e: Exception) {
                onError(e.localizedMessage ?: "Error updating username")
            }
        }
    }

    /**
     * Resolves the user's own id from getUserProfile first, then requests the public profile by
     * that id, converted to a string.
     */
    fun loadPublicProfile() {
        viewModelScope.launch {
            try {
                val currentUser = repository.getUserProfile()
                val currentUserId = currentUser?.userId

                // A null profile or a null userId both land here; all three failure paths show the
                // same message and differ only in the log text.
                if (currentUserId != null) {
                    val response = repository.getPublicProfile(currentUserId.toString())
                    if (response.isSuccessful) {
                        _publicProfile.value = response.body()
                    } else {
                        _publicProfileError.value = "Failed to load profile"
                        Log.e("UserViewModel", "Failed to fetch public profile: ${response.code()}")
                    }
                } else {
                    _publicProfileError.value = "Failed to load profile"
                    Log.e("UserViewModel", "User ID is null in profileResponse")
                }
            } catch (e: Exception) {
                _publicProfileError.value = "Failed to load profile"
                Log.e("UserViewModel", "Error loading public profile: ${e.message}")
            }
        }
    }

    fun toggleEmailVisibility() {
        // The local flag and its preference flip first, so the switch responds at once. The server
        // call follows in the background; a failure is printed and flips both back.
        val newValue = !_emailVisible.value
        _emailVisible.value = newValue
        prefs.setToggle(PreferenceManager.EMAIL_VISIBLE, newValue)
        viewModelScope.launch {
            repository.toggleEmailVisibility().onFailure {
                println("Error toggling email: ${it.message}")
                _emailVisible.value = !newValue
                prefs.setToggle(PreferenceManager.EMAIL_VISIBLE, !newValue)
            }
        }
    }

    /**
     * Same optimistic pattern as the email switch: for example, false becomes true and is saved at
     * once; if the server call fails, both the flow and the preference go back to false.
     */
    fun toggleMobileVisibility() {
        val newValue = !_mobileVisible.value
        _mobileVisible.value = newValue
        prefs.setToggle(PreferenceManager.MOBILE_VISIBLE, newValue)
        viewModelScope.launch {
            repository.toggleMobileVisibility().onFailure {
                println("Error toggling mobile: ${it.message}")
                _mobileVisible.value = !newValue
                prefs.setToggle(PreferenceManager.MOBILE_VISIBLE, !newValue)
            }
        }
    }

    /**
     * Rollback writes !newValue, the value from before the tap, not a fresh read of the flow.
     */
    fun toggleAgeVisibility() {
        val newValue = !_ageVisible.value
        _ageVisible.value = newValue
        prefs.setToggle(PreferenceManager.AGE_VISIBLE, newValue)
        viewModelScope.launch {
            repository.toggleAgeVisibility().onFailure {
                println("Error toggling age: ${it.message}")
                _ageVisible.value = !newValue
                prefs.setToggle(PreferenceManager.AGE_VISIBLE, !newValue)
            }
        }
    }

    /**
     * A second tap before the first call fails can be reverted by the first call's rollback,
     * because each rollback restores the value captured at its own tap.
     */
    fun togglePhotoVisibility() {
        val newValue = !_photoVisible.value
        _photoVisible.value = newValue
        prefs.setToggle(PreferenceManager.PHOTO_VISIBLE, newValue)
        viewModelScope.launch {
            repository.togglePhotoVisibility().onFailure {
                println("Error toggling photo: ${it.message}")
                _photoVisible.value = !newValue
                prefs.setToggle(PreferenceManager.PHOTO_VISIBLE, !newValue)
            }
        }
    }

    /**
     * The repository's Result is chained straight into the callbacks; a failure with no message
     * becomes "Unknown error".
     */
    fun setPrimaryEmail(
        email: String,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            repository.setPrimaryEmail(email)
                .onSuccess { onSuccess() }
                .onFailure { onError(it.message ?: "Unknown error") }
        }
    }

    /**
     * A thrown exception goes to onError with its message, or "Unknown error" when the message is
     * null.
     */
    fun deleteEmail(
        email: String,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Non-2xx responses go to onError with the body text.
                val response = repository.deleteEmail(email)
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    onError(response.errorBody()?.string() ?: "Unknown error")
                }
            } catch (e: Exception) {
                onError(e.message ?: "Unknown error")
            }
        }
    }

}

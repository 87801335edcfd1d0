/*
 * Sends a profile update through the repository on the view model's coroutine scope and reports
 * the outcome through the two callbacks. The spinner flag is raised before the launch and cleared
 * in finally, so it drops after success, an HTTP error response or a thrown exception alike. On
 * success the profile is fetched again before onSuccess runs; every failure reaches onError as a
 * message string.
 */
package com.example.puresectapp.viewmodel

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.viewModelScope
import com.example.puresectapp.model.UpdateProfileRequest
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.HttpException

@RequiresApi(Build.VERSION_CODES.S)
fun AuthViewModel.updateProfileDetails(
    request: UpdateProfileRequest,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    loadingSpinner.value = true
    viewModelScope.launch {
        try {
            Log.d("UpdateProfile", "Sending request: $request")
            val response = repository.updateProfileDetails(request)
            if (response.isSuccessful) {
                Log.d("UpdateProfile", "Profile updated successfully.")
                fetchUserProfile() // ensure data is updated in state
                onSuccess()
            } else {
                // With no error body, the fixed fallback text is used.
                val errorMsg = response.errorBody()?.string() ?: "Something went wrong"
                Log.e("UpdateProfile", "API error: $errorMsg")
                onError("Update failed: $errorMsg")
            }
        } catch (e: Exception) {
            // IOException covers network failures, and HttpException carries the status code.
            val errorMessage = when (e) {
                is IOException -> "Network error. Please try again."
                is HttpException -> "Server error ${e.code()}: ${e.message()}"
                else -> "Unexpected error: ${e.localizedMessage}"
            }
            Log.e("UpdateProfile", errorMessage, e)
            onError(errorMessage)
        } finally {
            loadingSpinner.value = false
        }
    }
}

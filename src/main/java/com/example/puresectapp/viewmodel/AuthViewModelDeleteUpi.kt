package com.example.puresectapp.viewmodel

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.viewModelScope
import java.net.URLEncoder
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.O)
fun AuthViewModel.deleteUpi(upiId: String) {
    viewModelScope.launch {
        // URL-encode the UPI ID in case it contains special characters like @
        val encodedUpiId = URLEncoder.encode(upiId, "UTF-8")

        val result = repository.deleteUpi(encodedUpiId)
        // Success reloads payment details. Failure sets _paymentError to the exception message,
        // which can be null.
        result.fold(
            onSuccess = {
                getPaymentDetails() // refresh the payment details
            },
            onFailure = {
                _paymentError.value = it.message
            }
        )
    }
}

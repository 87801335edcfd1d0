/*
 * Displays the user's stored Aadhar and PAN KYC records and lets them confirm deleting either
 * card. KycStatusScreen asks AuthViewModel to fetch the details once, then observes two LiveData
 * values. The nullable kycStatusValid chooses between a spinner, the card panels, or a redirect to
 * KYC entry, while kycDetails supplies the card fields and base64 photo text. Remembered flags are
 * handed to the card and button composables so they can open and close the two delete dialogs.
 * base64ToImageBitmap turns base64 photo text into an ImageBitmap and yields null on any decode
 * failure.
 */
package com.example.puresectapp.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun KycStatusScreen(viewModel: AuthViewModel) {
    // Both values start as null until the LiveData emits, so the first frames always take the
    // loading branch below.
    val kycDetails = viewModel.kycDetails.observeAsState()
    val isKycFilled = viewModel.kycStatusValid.observeAsState()
    val context = LocalContext.current
    // Each remembered holder survives recomposition but resets when the screen leaves composition;
    // the dialog flags are shared by the card composables, which set them, and the dialogs, which
    // clear them.
    val showAadharImage = remember { mutableStateOf(false) }
    // These card, name, address and image holders start empty and nothing on this screen writes
    // them; they are only passed to the delete button composables.
    val cardNumber = remember { mutableStateOf("") }
    val nameOnCard = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val pickedImageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val pickedImageBase64 = remember { mutableStateOf<String?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showPanImage = remember { mutableStateOf(false) }
    val panNumber = remember { mutableStateOf("") }
    val panName = remember { mutableStateOf("") }
    val panImageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val panImageBase64 = remember { mutableStateOf<String?>(null) }
    val showDeletePanDialog = remember { mutableStateOf(false) }


    // Fetch KYC details on load
    LaunchedEffect(Unit) {
        // A Unit key launches this once when the screen enters composition, not on every
        // recomposition, so the fetch is not repeated while state changes redraw the screen.
        viewModel.fetchKycDetails()
    }

    // Keyed on the status, so this effect restarts whenever the value changes; only an explicit
    // false redirects, while null (still loading) stays put.
    LaunchedEffect(isKycFilled.value) {
        if (isKycFilled.value == false) {
            ScreensRouting.navigateTo(Screen.KycScreenSetting)
        }
    }

    Scaffold(
        topBar = { NavigateToTopBar("KYC Details") }
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A nullable Boolean needs all three cases: null waits, true shows data, false reports
            // that nothing was submitted.
            when (isKycFilled.value) {
                null -> {
                    CircularProgressIndicator()
                }
                true -> {
                    // Each lookup uses safe calls, so a missing response or missing photo produces
                    // null and just skips that card instead of failing.
                    val response = kycDetails.value
                    val aadharResponse = response?.kycResponse?.aadharResponse
                    val panResponse = response?.kycResponse?.panResponse
                    val aadharImage = response?.aadharImage?.photoData
                    val panImage = response?.panImage?.photoData

                    // Aadhar card details
                    aadharResponse?.let { aadhar ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            // The delete flag lets the card open the Aadhar confirmation dialog;
                            // the photo data may be null and is passed through as is.
                            KycAadharCardDetails(aadhar, aadharImage, showDeleteDialog, showAadharImage)
                        }
                    }

                    // PAN card details
                    panResponse?.let { pan ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            // Same pattern as the Aadhar card, but with the PAN-specific flags so
                            // the two dialogs open independently.
                            KycPanCardDetails(pan, panImage, showDeletePanDialog, showPanImage)
                        }
                    }
                }
                // This text can show briefly before the redirect effect above finishes navigating
                // away.
                false -> {
                    Text(
                        text = "KYC not submitted yet.",
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = Color.Red,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }


            // The dialogs sit outside the status switch, so a raised flag shows its dialog
            // whatever the current status is.
            if (showDeleteDialog.value) {
                AlertDialog(
                    onDismissRequest = { showDeleteDialog.value = false },
                    confirmButton = {
                        KycStatusDeleteAadharButton(viewModel, context, cardNumber, nameOnCard, address, pickedImageBitmap, pickedImageBase64, showDeleteDialog)
                    },
                    dismissButton = {
                        KycStatusDismissAadharButton(showDeleteDialog)
                    },
                    title = { Text("Delete Aadhar Card") },
                    text = { Text("Are you sure you want to delete your Aadhar card?") }
                )
            }

            if (showDeletePanDialog.value) {
                AlertDialog(
                    onDismissRequest = { showDeletePanDialog.value = false },
                    confirmButton = {
                        KycStatusDeletePanButton(viewModel, context, panNumber, panName, panImageBitmap, panImageBase64, showDeletePanDialog)
                    },
                    dismissButton = {
                        KycStatusDismissPanButton(showDeletePanDialog)
                    },
                    title = { Text("Delete PAN Card") },
                    text = { Text("Are you sure you want to delete your PAN card?") }
                )
            }
        }
    }

    // Registered outside the Scaffold for the whole screen; system back goes to Settings rather
    // than popping to the previous screen.
    SystemBackButtonHandler {
        ScreensRouting.navigateTo(Screen.Settings)
    }
}

fun base64ToImageBitmap(base64String: String): ImageBitmap? {
    return try {
        // DEFAULT flags accept standard base64 with line breaks; malformed input throws
        // IllegalArgumentException, which the catch below turns into null.
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a supported image format, so the
        // safe call yields null without an exception.
        val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        bitmap?.asImageBitmap()
    } catch (e: Exception) {
        // Only the message is logged, not the stack trace, and callers just see null.
        Log.e("Base64Image", "Error decoding base64: ${e.localizedMessage}")
        null
    }
}

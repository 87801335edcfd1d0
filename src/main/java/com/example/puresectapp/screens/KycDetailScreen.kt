/*
 * Shows a form that gathers Aadhar and PAN details, each in its own card, and reports the result
 * of each submission. A picked image is decoded, scaled to fit 800x800, PNG-encoded as Base64 and
 * stored beside its bitmap in remembered state. The card content classes receive these state
 * holders and the ViewModel. Two effects watch the ViewModel's success and error LiveData to show
 * toasts, clear the form and reload KYC details. System back returns to Settings.
 */
package com.example.puresectapp.screens

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel
import java.io.ByteArrayOutputStream

@Composable
fun KycFormScreen(viewModel: AuthViewModel) {
    // Both picker callbacks cast this context to Activity, so the screen must be hosted directly
    // by an Activity or the cast throws.
    val context = LocalContext.current


    // ------------------- Aadhar Local State -------------------
    val aadharNumber = remember { mutableStateOf("") }
    val aadharName = remember { mutableStateOf("") }
    val aadharAddress = remember { mutableStateOf("") }
    val aadharFrontImageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val aadharFrontImageBase64 = remember { mutableStateOf<String?>(null) }

    // ------------------- PAN Local State -------------------
    val panNumber = remember { mutableStateOf("") }
    val panName = remember { mutableStateOf("") }
    val panImageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val panImageBase64 = remember { mutableStateOf<String?>(null) }

    // ------------------- ViewModel Observing -------------------
    val panLoading = viewModel.panSubmissionLoading.observeAsState(false)
    val panSuccess by viewModel.panSubmissionSuccess.observeAsState()
    val panError by viewModel.panSubmissionError.observeAsState()

    val aadharLoading = viewModel.aadharSubmissionLoading.observeAsState(false)
    val aadharSuccess by viewModel.aadharSubmissionSuccess.observeAsState()
    val aadharError by viewModel.aadharSubmissionError.observeAsState()

    // ---------------- Image Pickers ----------------
    val aadharPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            val bitmap = getBitmapFromUri(context as Activity, it)?.let { bmp -> resize(bmp, 800, 800) }
            aadharFrontImageBitmap.value = bitmap
            // The Base64 string comes from the resized bitmap, so it tracks what the user picked.
            // A failed decode sets both values to null and clears any earlier pick.
            aadharFrontImageBase64.value = bitmap?.let { bmp -> toBase64(bmp) }
        }
    }
    val panPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            val bitmap = getBitmapFromUri(context as Activity, it)?.let { bmp -> resize(bmp, 800, 800) }
            panImageBitmap.value = bitmap
            panImageBase64.value = bitmap?.let { bmp -> toBase64(bmp) }
        }
    }

    // ---------------- Handle Submission Results ----------------

    LaunchedEffect(aadharSuccess, aadharError) {
        if (aadharSuccess == true) {
            Toast.makeText(context, "Aadhar submitted successfully!", Toast.LENGTH_LONG).show()
            // Reset fields
            aadharNumber.value = ""
            aadharName.value = ""
            aadharAddress.value = ""
            aadharFrontImageBitmap.value = null
            aadharFrontImageBase64.value = null
            // Reloads KYC details only after the local Aadhar fields are cleared.
            viewModel.fetchKycDetails()
        } else if (aadharSuccess == false && aadharError != null) {
            // An error toast needs success to be explicitly false. A null success with an error
            // present shows nothing.
            Toast.makeText(context, aadharError, Toast.LENGTH_LONG).show()

        }
    }

    // ---------------- Handle PAN submission results ----------------
    LaunchedEffect(panSuccess, panError) {
        if (panSuccess == true) {
            Toast.makeText(context, "PAN submitted successfully!", Toast.LENGTH_LONG).show()
            // Reset fields
            panNumber.value = ""
            panName.value = ""
            panImageBitmap.value = null
            panImageBase64.value = null
            viewModel.fetchKycDetails()
        } else if (panSuccess == false && panError != null) {
            // Show error
            Toast.makeText(context, panError ?: "Something went wrong", Toast.LENGTH_LONG).show()

            // Reset only on "already exists" error
            if (panError!!.contains("already exists", ignoreCase = true)) {
                panImageBitmap.value = null
                panImageBase64.value = null
            }
        }
    }

// ---------------- UI ----------------
    Scaffold(
        topBar = { KycDetailScreenTopBar() }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Aadhar Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // A new content object is built on every recomposition. It holds no state of its
                // own because all state lives in the holders above.
                KycAadharCardContent(
                    launcher = aadharPickerLauncher,
                    viewModel = viewModel,
                    cardNumber = aadharNumber,
                    nameOnCard = aadharName,
                    address = aadharAddress,
                    pickedImageBitmap = aadharFrontImageBitmap,
                    pickedImageBase64 = aadharFrontImageBase64,
                    loading = aadharLoading
                ).run { Content() }
            }

            // PAN Card & Submission
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                with(KycFormCardContent(
                    launcherPan = panPickerLauncher,
                    viewModel = viewModel,
                    panNumber = panNumber,
                    panName = panName,
                    panImageBitmap = panImageBitmap,
                    panImageBase64 = panImageBase64,
                    panLoading = panLoading,
                )) { invoke() }
            }

        }
    }

    // System back always routes to Settings rather than popping to the previous screen.
    SystemBackButtonHandler {
        ScreensRouting.navigateTo(Screen.Settings)
    }
}

// ---------------- Helper Functions ----------------
private fun getBitmapFromUri(activity: Activity, uri: Uri): Bitmap? {
    // Below API 28 the MediaStore decoder is used, and on newer versions ImageDecoder is used. Any
    // exception is printed and turned into null.
    return try {
        if (Build.VERSION.SDK_INT < 28) {
            MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
        } else {
            val source = ImageDecoder.createSource(activity.contentResolver, uri)
            ImageDecoder.decodeBitmap(source)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private fun toBase64(bitmap: Bitmap): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 50 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    // NO_WRAP produces a single line with no embedded newlines.
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

/**
 * Scales by the smaller of the two ratios so the result fits inside the bounds with its aspect
 * kept. For example, 1600x1200 gives min(0.5, 0.667) = 0.5, which yields 800x600. Smaller images
 * are enlarged too: 400x300 gives a ratio of 2 and also becomes 800x600.
 */
private fun resize(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
    val ratio = minOf(
        maxWidth.toFloat() / bitmap.width.toFloat(),
        maxHeight.toFloat() / bitmap.height.toFloat()
    )
    // toInt truncates, so a scaled dimension can come out one pixel under the exact product.
    val newWidth = (bitmap.width * ratio).toInt()
    val newHeight = (bitmap.height * ratio).toInt()
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
}

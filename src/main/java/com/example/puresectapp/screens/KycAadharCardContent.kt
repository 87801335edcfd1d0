/*
 * Renders a know-your-customer form for an Aadhaar card, collecting the number, name, address and
 * an image, and submits them through the view model. Every input lives in a MutableState passed to
 * the constructor, so the caller owns the values and this class only reads and writes them. The
 * Pick button only starts the launcher, while the preview and the base64 payload are read from
 * state this class never fills, only clears. The request is built only when every field is valid
 * and loading is false, and loading also drives the button's spinner.
 */
package com.example.puresectapp.screens

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.model.AddAadharRequest
import com.example.puresectapp.viewmodel.AuthViewModel

class KycAadharCardContent(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val viewModel: AuthViewModel,
    private val cardNumber: MutableState<String>,
    private val nameOnCard: MutableState<String>,
    private val address: MutableState<String>,
    private val pickedImageBitmap: MutableState<Bitmap?>,
    private val pickedImageBase64: MutableState<String?>,
    private val loading: State<Boolean>
) {

    /**
     * Declared as a ColumnScope extension, so it can only be called inside a Column's content
     * lambda, with this class instance in scope.
     */
    @Composable
    fun ColumnScope.Content() {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Aadhar Card Details",
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp)
                )

                // The filter rejects the whole edit rather than trimming it, so pasting "1234 5678
                // 9012" (14 characters, with spaces) leaves the field unchanged, while typing a
                // 13th digit is ignored.
                OutlinedTextField(
                    value = cardNumber.value,
                    onValueChange = {
                        if (it.length <= 12 && it.all { ch -> ch.isDigit() }) cardNumber.value = it
                    },
                    label = { Text("Aadhaar Number (12 digits)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )

                OutlinedTextField(
                    value = nameOnCard.value,
                    onValueChange = { nameOnCard.value = it },
                    label = { Text("Name on Card") },
                    singleLine = true
                )

                // An edit that would push the address past 100 characters is dropped entirely, not
                // truncated; pasting 150 characters into an empty field leaves it empty.
                OutlinedTextField(
                    value = address.value,
                    onValueChange = { if (it.length <= 100) address.value = it },
                    modifier = Modifier.height(100.dp),
                    label = { Text("Address") }
                )

                Button(onClick = { launcher.launch("image/*") }) {
                    Text("Pick Aadhar Image")
                }
                // The preview and its remove button appear only while a bitmap is present; the
                // base64 state is not checked here, so the preview and the submit condition can
                // disagree if the caller sets only one of them.
                pickedImageBitmap.value?.let { bmp ->
                    Box(modifier = Modifier.width(160.dp).height(100.dp), contentAlignment = Alignment.TopStart) {
                        Card(
                            modifier = Modifier.fillMaxSize(),
                            shape = MaterialTheme.shapes.medium,
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Picked Aadhar",
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                        // Clears both image states together, which hides the preview on
                        // recomposition and, because pickedImageBase64 becomes null, disables the
                        // submit button.
                        IconButton(
                            onClick = {
                                pickedImageBitmap.value = null
                                pickedImageBase64.value = null
                            },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = "Remove",
                                tint = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }

                // Submit only when not loading and all fields plus the image are present
                val enabled = !loading.value && cardNumber.value.length == 12 && nameOnCard.value.isNotBlank() && address.value.isNotBlank() && pickedImageBase64.value != null
                // The !! on pickedImageBase64 relies on the enabled check above, which requires it
                // to be non-null when the button can be clicked; the format is always sent as
                // "png", whatever type of image was picked.
                Button(
                    onClick = {
                        val req = AddAadharRequest(
                            cardNumber.value,
                            nameOnCard.value,
                            address.value,
                            pickedImageBase64.value!!,
                            "png"
                        )
                        viewModel.submitAadhar(req)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled
                ) {
                    // While loading, a 16 dp spinner and an 8 dp gap sit before the label; the
                    // same flag keeps the button disabled, so a second submit cannot start until
                    // loading turns false.
                    if (loading.value) {
                        CircularProgressIndicator(modifier = Modifier.width(16.dp).height(16.dp))
                        Spacer(Modifier.width(8.dp))
                    }
                    Text("Submit Aadhar")
                }
            }
        }
    }
}

/*
 * Renders a PAN card KYC form inside a column, with fields for number and name, an image picker
 * button, a removable image preview and a submit button. The caller owns every piece of state: the
 * MutableState holders, the picker launcher and the loading flag. The form only reads and writes
 * those holders, so any screen holding the same references sees the same values. Submitting packs
 * the three values into an AddPanRequest for the view model. Loading state flows back in through
 * panLoading, which both disables the button and swaps its label for a spinner.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.model.AddPanRequest
import com.example.puresectapp.viewmodel.AuthViewModel

/**
 * Holds references to state holders rather than plain values. Reading their value inside the
 * composable makes the UI recompose when the caller or the view model changes them.
 */
internal class KycFormCardContent(
    private val launcherPan: ManagedActivityResultLauncher<String, Uri?>,
    private val viewModel: AuthViewModel,
    private val panNumber: MutableState<String>,
    private val panName: MutableState<String>,
    private val panImageBitmap: MutableState<Bitmap?>,
    private val panImageBase64: MutableState<String?>,
    private val panLoading: State<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun ColumnScope.invoke() {
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("PAN Card Details", style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp))
                // An edit that would exceed the limit is dropped whole rather than truncated.
                // Pasting 11 characters keeps the previous value, and no case conversion or format
                // check is applied.
                OutlinedTextField(
                    value = panNumber.value,
                    // Input is limited to 10 characters
                    onValueChange = { if (it.length <= 10) panNumber.value = it },
                    label = { Text(text = "PAN Number") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = panName.value,
                    onValueChange = { panName.value = it },
                    label = { Text(text = "Name on PAN") },
                    singleLine = true
                )
                // The MIME filter is the launcher's input. The picked Uri goes to whatever
                // callback the launcher was registered with, not to this code.
                Button(
                    onClick = { launcherPan.launch("image/*") }
                ) {
                    Text("Upload PAN Image")
                }
                // The preview depends on the bitmap, while submission depends on the Base64
                // string. The two are kept in step only where this code clears them together.
                panImageBitmap.value?.let { bmp ->
                    Box(modifier = Modifier.width(160.dp).height(100.dp)) {
                        Card(
                            modifier = Modifier.fillMaxSize(),
                            shape = MaterialTheme.shapes.medium,
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "PAN Image",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                        IconButton(
                            onClick = { panImageBitmap.value = null; panImageBase64.value = null },
                            modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = "Remove")
                        }
                    }
                }
                Button(
                    onClick = {
                        viewModel.submitPanCard(AddPanRequest(panNumber.value, panName.value, panImageBase64.value!!, "png"))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !panLoading.value && panNumber.value.isNotBlank() && panName.value.isNotBlank() && panImageBase64.value != null
                ) {
                    // While loading, the button is also disabled by the condition above, so the
                    // spinner marks a request in flight that cannot be submitted twice.
                    if (panLoading.value) {
                        CircularProgressIndicator(color = Color.White, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text(text = "Submit PAN Details")
                    }
                }
            }
        }
    }
}

/*
 * Renders a UPI entry form inside the caller's column when the selected payment type is UPI, and
 * reports the view model's submission outcome as toasts. The caller owns the typed text and the
 * success and error states. The form writes each keystroke into the text state and passes that
 * text to the view model on submit. It then reacts when the observed states change.
 */
package com.example.puresectapp.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.puresectapp.viewmodel.AuthViewModel

/**
 * The type is compared after uppercasing, so "upi" or "Upi" shows the form, while any other value
 * such as "CARD" draws nothing here.
 */
@Composable
fun ColumnScope.UpiFields(
    selectedType: String,
    viewModel: AuthViewModel,
    upiSuccess: State<Boolean?>,
    context: Context,
    upiError: State<String?>,
    upiId: MutableState<String>
) {
    // UPI Section
    when (selectedType.uppercase()) {
        "UPI" -> {
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Add UPI", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                // Each keystroke replaces the caller's upiId state, so the text survives
                // recomposition and the Submit button reads the same value.
                OutlinedTextField(
                    value = upiId.value,
                    onValueChange = { upiId.value = it },
                    label = { Text("UPI ID") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true
                )
                Spacer(Modifier.height(24.dp))
                // The button is disabled while the text is empty or only whitespace. The value is
                // passed exactly as typed, without trimming.
                Button(
                    onClick = { viewModel.submitUpi(upiId.value) },
                    enabled = upiId.value.isNotBlank(),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Submit") }
                Spacer(Modifier.height(12.dp))

                // This effect is keyed on the success value, so the toast shows when that value
                // changes to true; a true that stays unchanged shows no second toast.
                LaunchedEffect(upiSuccess.value) {
                    if (upiSuccess.value == true) {
                        Toast.makeText(context, "UPI added successfully", Toast.LENGTH_SHORT).show()
                    }
                }

                // Shows a non-blank UPI error as a toast.
                LaunchedEffect(upiError.value) {
                    // Because the effect is keyed on the message, the same error text arriving
                    // twice in a row shows only one toast.
                    upiError.value?.takeIf { it.isNotBlank() }?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}

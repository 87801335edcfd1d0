/*
 * Renders the Cancel button of the Aadhar delete dialog. It only sets showDeleteDialog to false,
 * so the form data stays as it was.
 */
package com.example.puresectapp.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun KycStatusDismissAadharButton(showDeleteDialog: MutableState<Boolean>) {
    TextButton(onClick = { showDeleteDialog.value = false }) { Text("Cancel") }
}

/*
 * Renders the Cancel button of the PAN delete dialog. It only sets showDeletePanDialog to false,
 * so the PAN fields and image stay as they were.
 */
package com.example.puresectapp.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun KycStatusDismissPanButton(showDeletePanDialog: MutableState<Boolean>) {
    TextButton(onClick = { showDeletePanDialog.value = false }) { Text("Cancel") }
}

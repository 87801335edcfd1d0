/*
 * Renders the confirm button of the PAN delete dialog. A tap calls deletePanCard on the view
 * model, resets the caller's PAN number, name and image state, clears the dialog flag and shows a
 * short toast.
 */
package com.example.puresectapp.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun KycStatusDeletePanButton(viewModel: AuthViewModel, context: Context, panNumber: MutableState<String>, panName: MutableState<String>, panImageBitmap: MutableState<Bitmap?>, panImageBase64: MutableState<String?>, showDeletePanDialog: MutableState<Boolean>) {
    // The caller owns showDeletePanDialog, so setting it to false here is how this button hides
    // its own dialog after clearing the fields.
    TextButton(
        onClick = {
            viewModel.deletePanCard()
            panNumber.value = ""
            panName.value = ""
            panImageBitmap.value = null
            panImageBase64.value = null
            showDeletePanDialog.value = false
            Toast.makeText(context, "PAN deleted", Toast.LENGTH_SHORT).show()
        }
    ) {
        Text("Delete")
    }
}

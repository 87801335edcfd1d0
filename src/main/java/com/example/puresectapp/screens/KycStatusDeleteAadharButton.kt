/*
 * Renders the confirm button of the Aadhar delete dialog. A tap calls deleteAadhar on the view
 * model, blanks the caller's card number, name, address and picked image, clears the dialog flag
 * and shows a short toast.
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
fun KycStatusDeleteAadharButton(viewModel: AuthViewModel, context: Context, cardNumber: MutableState<String>, nameOnCard: MutableState<String>, address: MutableState<String>, pickedImageBitmap: MutableState<Bitmap?>, pickedImageBase64: MutableState<String?>, showDeleteDialog: MutableState<Boolean>) {
    // The caller owns every state holder; this click only writes to them, so the form is emptied
    // right after deleteAadhar is called, whatever that call ends up doing.
    TextButton(
        onClick = {
            viewModel.deleteAadhar()
            cardNumber.value = ""
            nameOnCard.value = ""
            address.value = ""
            pickedImageBitmap.value = null
            pickedImageBase64.value = null
            showDeleteDialog.value = false
            Toast.makeText(context, "Aadhar deleted", Toast.LENGTH_SHORT).show()
        }
    ) {
        Text("Delete")
    }
}

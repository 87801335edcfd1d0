/*
 * Shows one Aadhar record read-only: a header with a delete icon, three labelled lines from
 * AadharResponse, and, only when an image string is given, a row that toggles the image. It owns
 * no state; both flags belong to the caller, so whether the image is open survives recomposition
 * of this function. While the image is shown, base64ToImageBitmap decodes it on every
 * recomposition, since the result is not remembered.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.model.AadharResponse

/**
 * The Aadhar twin of [KycPanCardDetails]: it only flips the two caller-owned states, and the caller
 * shows the delete dialog.
 */
@Composable
fun KycAadharCardDetails(
    aadhar: AadharResponse,
    aadharImage: String?,
    showDeleteDialog: MutableState<Boolean>,
    showAadharImage: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the spare width, which pushes the delete icon to the
            // row's end.
            Text(
                "Aadhar Card Details",
                modifier = Modifier.weight(1f),
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )
            // This only ever sets the flag to true; resetting it is left to the caller.
            IconButton(onClick = { showDeleteDialog.value = true }) {
                Icon(Icons.Default.Delete, contentDescription = "Delete Aadhar", tint = Color.Red)
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Fields are printed exactly as received, with no formatting.
        Text("Aadhar Number : ${aadhar.cardNumber}", fontSize = 18.sp, color = Color.DarkGray)
        Spacer(modifier = Modifier.height(10.dp))
        Text("Name on Aadhar : ${aadhar.nameOnCard}", fontSize = 18.sp, color = Color.DarkGray)
        Spacer(modifier = Modifier.height(10.dp))
        Text("Address : ${aadhar.address}", fontSize = 18.sp, color = Color.DarkGray)
        Spacer(modifier = Modifier.height(8.dp))

        // With no image string the toggle row is left out.
        if (aadharImage != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Flips the caller's flag, so each tap alternately shows and hides the image
                // below.
                IconButton(onClick = { showAadharImage.value = !showAadharImage.value }) {
                    Icon(
                        Icons.Default.Visibility,
                        contentDescription = "Aadhar Image Show",
                        tint = Color.Gray
                    )
                }
                Text("Aadhar Image", color = Color.Gray, fontSize = 14.sp)
            }
            // If the image string becomes null while the flag is true, nothing shows, but the flag
            // stays true. The image then appears at once when a string returns.
            if (showAadharImage.value) {
                // A string that does not decode draws nothing.
                base64ToImageBitmap(aadharImage)?.let { bitmap ->
                    Image(
                        bitmap = bitmap,
                        contentDescription = "Aadhar Image",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .padding(top = 8.dp)
                            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                    )
                }
            }
        }
    }
}

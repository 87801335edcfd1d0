/*
 * Shows a PAN card section: a header with a delete button, the PAN number and name taken from a
 * PanResponse, and, when an encoded image string is given, a toggle that reveals that image. The
 * function keeps no state of its own, and both MutableState flags come from the caller, so clicks
 * here only flip those flags. While the image is shown, the string is passed to
 * base64ToImageBitmap, and nothing is drawn if that returns null.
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
import com.example.puresectapp.model.PanResponse

@Composable
fun KycPanCardDetails(
    pan: PanResponse,
    panImage: String?,
    showDeletePanDialog: MutableState<Boolean>,
    showPanImage: MutableState<Boolean>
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
            // weight(1f) gives the title all the leftover width, which pushes the delete icon to
            // the right edge of the row.
            Text(
                "Pan Card Details",
                modifier = Modifier.weight(1f),
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )
            // This only ever sets the flag to true, and nothing in this function sets it back to
            // false.
            IconButton(onClick = { showDeletePanDialog.value = true }) {
                Icon(Icons.Default.Delete, contentDescription = "Delete PAN", tint = Color.Red)
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        Text("PAN Number : ${pan.panNumber}", fontSize = 18.sp, color = Color.DarkGray)
        Spacer(modifier = Modifier.height(10.dp))
        Text("Name on PAN : ${pan.nameOnCard}", fontSize = 18.sp, color = Color.DarkGray)
        Spacer(modifier = Modifier.height(8.dp))

        // A null image hides the whole image area, toggle included, so showPanImage keeps whatever
        // value it already had.
        if (panImage != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggles whether the decoded PAN image is shown below
                IconButton(onClick = { showPanImage.value = !showPanImage.value }) {
                    Icon(
                        Icons.Default.Visibility,
                        contentDescription = "PAN Image Show",
                        tint = Color.Gray
                    )
                }
                Text("PAN Image", color = Color.Gray, fontSize = 14.sp)
            }
            // Each click inverts the flag: false becomes true and the image shows, and a second
            // click hides it again.
            if (showPanImage.value) {
                // The conversion runs on every recomposition while the image is shown, because the
                // result is not remembered.
                val bitmap = base64ToImageBitmap(panImage)

                // On a null bitmap only the toggle row stays visible, and no error is shown.
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap,
                        contentDescription = "PAN Image",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                            .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                    )
                }
            }
        }
    }
}

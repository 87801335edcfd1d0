/*
 * Shows the signed-in user's public profile from the view model. It starts one load, then watches
 * two LiveData values, the profile and its error. It draws the photo and fields, an error message,
 * or a spinner. A loaded profile wins over an error. The photo comes as a Base64 string decoded
 * into a bitmap, and tapping it opens a larger copy in a dialog. The top-bar back action and the
 * system back button both go to Settings.
 */
package com.example.puresectapp.screens

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.example.puresectapp.components.ProfileInfoField
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun AccountScreen(viewModel: AuthViewModel) {
    // observeAsState starts at null, so the first frames show the spinner until the view model
    // posts a profile.
    val profile = viewModel.publicProfile.observeAsState().value
    val error = viewModel.publicProfileError.observeAsState().value
    // The photo dialog flag is kept across recompositions and resets to closed whenever the screen
    // leaves composition.
    var showImageDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadPublicProfile() }

    Scaffold(
        topBar = {
            PrivacyTopBar(
                title = "Account",
                onBackClick = { ScreensRouting.navigateTo(Screen.Settings) }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        when {
            // Checked before the error branch, so an error value is ignored once a profile exists.
            profile != null -> {
                val photo = profile.photo
                // Keyed on the photo string, so decoding only runs again when a different photo
                // arrives.
                val imageBitmap = remember(photo) {
                    val bytes = Base64.decode(photo, Base64.DEFAULT)
                    // decodeByteArray gives null when the bytes are not a readable image, and then
                    // no photo is drawn.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                }

                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 24.dp, vertical = 32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Profile image above username
                    if (imageBitmap != null) {
                        // Tapping the circular photo only sets the dialog flag, and the dialog
                        // below reads it.
                        Image(
                            bitmap = imageBitmap,
                            contentDescription = "Profile Photo",
                            modifier = Modifier
                                .size(140.dp)
                                .clip(CircleShape)
                                .clickable { showImageDialog = true }
                                .padding(bottom = 24.dp)
                        )
                    }

                    // The fields are drawn in this fixed order with 15dp gaps, and the numeric age
                    // is turned into text first.
                    ProfileInfoField("Username", profile.username)
                    Spacer(Modifier.height(15.dp))
                    ProfileInfoField("Name", profile.name)
                    Spacer(Modifier.height(15.dp))
                    ProfileInfoField("Age", profile.age.toString())
                    Spacer(Modifier.height(15.dp))
                    ProfileInfoField("Gender", profile.gender)
                    Spacer(Modifier.height(15.dp))
                    ProfileInfoField("Email", profile.email)
                    Spacer(Modifier.height(15.dp))
                    ProfileInfoField("Phone", profile.mobileNumber)
                }
                // Requiring a decoded bitmap keeps the dialog closed even if the flag is set but
                // the photo failed to decode.
                if (showImageDialog && imageBitmap != null) {
                    // With an empty confirm button, the dialog closes only through
                    // onDismissRequest, by tapping outside or pressing back.
                    AlertDialog(
                        onDismissRequest = { showImageDialog = false },
                        confirmButton = {},
                        text = {
                            Image(
                                bitmap = imageBitmap,
                                contentDescription = "Full Profile Photo",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f)
                                    .clip(CircleShape)
                            )
                        }
                    )
                }
            }


            // This is reached only while the profile is still null, and it prints the error
            // value's string form.
            error != null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Error: $error", color = MaterialTheme.colorScheme.error)
            }

            else -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                // Both values null means the load has not finished, so a spinner is shown.
                CircularProgressIndicator()
            }
        }
    }

    // This sits outside the Scaffold, so system back goes to Settings in the profile, error and
    // loading states alike.
    SystemBackButtonHandler(onBack = {
        ScreensRouting.navigateTo(Screen.Settings)
    })
}

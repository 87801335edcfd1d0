package com.example.puresectapp.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.components.ProfileInfoField
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun ProfileScreen(viewModel: AuthViewModel) {
    val profile by viewModel.profileData.observeAsState()
    val error by viewModel.profileError.observeAsState()

    // Fetched on every entry, so the screen shows what the backend holds after an edit.
    LaunchedEffect(Unit) { viewModel.fetchUserProfile() }

    Scaffold(
        topBar = { ScreenTopBar("Profile", { ScreensRouting.navigateTo(Screen.Dashboard) }) }
    ) { padding ->
        val current = profile
        when {
            current != null -> {
                // A null or undecodable photo draws nothing.
                val photo = remember(current.profilePhoto) {
                    current.profilePhoto?.let { base64ToImageBitmap(it) }
                }
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (photo != null) {
                        Image(
                            bitmap = photo,
                            contentDescription = "Profile Photo",
                            modifier = Modifier
                                .size(120.dp)
                                .clip(CircleShape)
                        )
                    }
                    ProfileInfoField("Username", current.username)
                    ProfileInfoField("First Name", current.name.firstName)
                    ProfileInfoField("Middle Name", current.name.middleName)
                    ProfileInfoField("Last Name", current.name.lastName)
                    ProfileInfoField("Age", current.age.toString())
                    ProfileInfoField("Date of Birth", current.dateOfBirth)
                    ProfileInfoField("Gender", current.gender)
                    ProfileInfoField("Contact Numbers", current.contactNumbers.joinToString(", "))
                    ProfileInfoField("Emails", current.emails.joinToString(", "))
                    ProfileInfoField("Primary Email", current.primaryEmail)
                    Spacer(Modifier.height(8.dp))
                    Button(
                        onClick = { ScreensRouting.navigateTo(Screen.EditProfile) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
                    ) {
                        Text("Edit Profile")
                    }
                }
            }

            error != null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Error: $error", color = MaterialTheme.colorScheme.error)
            }

            else -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }

    SystemBackButtonHandler(onBack = { ScreensRouting.navigateTo(Screen.Dashboard) })
}

/*
 * Renders the general settings page: two dropdowns for appearance and language, and four switches
 * that control what the public profile shows. The dropdown choices live only in remembered local
 * state, so they start at "System" and "English" each time the screen enters composition, and
 * nothing here passes them on. The switches read their checked state from flows on AuthViewModel
 * and call its toggle methods when tapped, so the view model owns those values and the screen
 * redraws when they change. A system back press routes to the Settings screen.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.puresectapp.components.SettingDropdownItem
import com.example.puresectapp.components.SettingToggleItem
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun GeneralSettingsScreen(viewModel: AuthViewModel) {
    // remember keeps these choices across recompositions only; they are lost when the screen
    // leaves composition.
    var selectedAppearance by remember { mutableStateOf("System") }
    var selectedLanguage by remember { mutableStateOf("English") }

    // collectAsState recomposes the screen whenever a view model flow emits, so a switch moves
    // only after the view model publishes the flipped value.
    val mobileVisible by viewModel.mobileVisible.collectAsState()
    val emailVisible by viewModel.emailVisible.collectAsState()
    val ageVisible by viewModel.ageVisible.collectAsState()
    val photoVisible by viewModel.photoVisible.collectAsState()

    // innerPadding comes before the white background, so the content and its background start
    // below the app bar; the later 16 dp padding insets the items inside the white area.
    Scaffold(
        topBar = { AppBar("Settings") }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .background(Color.White)
                .padding(16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The dropdown shows whatever selectedAppearance holds, and each pick is written back
            // to it through onOptionSelected.
            SettingDropdownItem(
                title = "Appearance",
                description = "Customize how your application looks on your device.",
                options = listOf("System", "Light", "Dark"),
                selectedOption = selectedAppearance,
                onOptionSelected = { selectedAppearance = it }
            )

            Spacer(modifier = Modifier.height(8.dp))
            SettingDropdownItem(
                title = "Language",
                description = "Select your preferred language",
                options = listOf("English", "Hindi", "French"),
                selectedOption = selectedLanguage,
                onOptionSelected = { selectedLanguage = it }
            )

            Spacer(modifier = Modifier.height(8.dp))
            // The lambda ignores the Boolean the switch passes and asks the view model to flip its
            // own value, so the checked state always comes from the collected flow.
            SettingToggleItem(
                title = "Mobile Visibility in public Profile",
                description = "Users cannot see your Mobile Number in Public Profile",
                checked = mobileVisible,
                onCheckedChange = { viewModel.toggleMobileVisibility() }
            )

            SettingToggleItem(
                title = "Email Visibility in public Profile",
                description = "Users cannot see your Email in Public Profile",
                checked = emailVisible,
                onCheckedChange = { viewModel.toggleEmailVisibility() }
            )

            SettingToggleItem(
                title = "Age Visibility in public Profile",
                description = "Users cannot see your age in Public Profile",
                checked = ageVisible,
                onCheckedChange = { viewModel.toggleAgeVisibility() }
            )
            SettingToggleItem(
                title = "Profile Photo Visibility in public Profile",
                description = "Users cannot see your Profile Photo in Public Profile",
                checked = photoVisible,
                onCheckedChange = { viewModel.togglePhotoVisibility() }
            )
        }
    }
    // A system back press on this screen sends the user to Screen.Settings through ScreensRouting.
    SystemBackButtonHandler(onBack = { ScreensRouting.navigateTo(Screen.Settings) })
}

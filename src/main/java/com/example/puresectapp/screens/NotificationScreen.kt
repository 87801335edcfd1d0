/*
 * Renders a scrollable notification settings page under the shared top bar, in three headed
 * sections: five preference cards, five delivery channel cards and three frequency options. The
 * cards get fixed initial on or off flags, and this screen keeps nothing they report back. The
 * only state is the chosen frequency, which lives here and is shared by the three options through
 * one value and one setter. A system back press routes to the Settings screen.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.puresectapp.components.FrequencyOption
import com.example.puresectapp.components.NotificationCard
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler

@Composable
fun NotificationSettingsScreen() {

    // The chosen frequency is held here rather than in each option so the three options read one
    // shared value; the initial "Weekly Summary" is the same string as the third option's label,
    // and remember keeps the value across recompositions.
    var selectedFrequency by remember { mutableStateOf("Weekly Summary") }
    // In the Column below, the inner padding is applied before the white background, so the top
    // bar's area stays unpainted, and the 16dp padding comes after it, so it stays white;
    // scrolling is set before fillMaxSize.
    Scaffold(
        topBar = {  NotificationTopBar() },
        content = { innerPadding ->

            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .background(Color.White)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize(),

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Notification Preference Section
                Text(
                    text = "Notification Preference",
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.headlineSmall
                )

                // Each card takes a title, a description and a fixed Boolean, so the same flags
                // are passed on every recomposition and no card's value is stored by this screen.
                NotificationCard("Global Toggle", "A single toggle to enable/disable all notifications for the user", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("Maintenance and Dues", "Reminders for pending payments", true)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("Event Notifications", "Alerts for upcoming community events", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("Visitor Management", "Notifications when a visitor arrives", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("Security Alerts", "Notifications about unauthorized access attempts or security incidents", true)

                // Sections are separated by 24dp, while cards and options within a section are
                // 10dp apart.
                Spacer(modifier = Modifier.height(24.dp))

                // Notification Delivery Channels Section
                Text(
                    text = "Notification Delivery Channels",
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.headlineSmall
                )

                NotificationCard("Email Notifications", "Toggle to receive updates via email", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("SMS Notifications", "Toggle to receive alerts via SMS (useful for urgent messages)", true)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("Push Notifications", "Enable/disable push notifications on mobile apps or web browsers", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("In-App Notifications", "Notifications shown in a dedicated section within the app/system", false)
                Spacer(modifier = Modifier.height(10.dp))
                NotificationCard("WhatsApp Alerts", "Optional toggle for receiving messages on WhatsApp", false)

                Spacer(modifier = Modifier.height(24.dp))

                // Notification Frequency Section
                Text(
                    text = "Notification Frequency",
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.headlineSmall
                )

                // All three options receive the same selectedFrequency and an identical setter;
                // whatever value an option passes to onFrequencySelect replaces the shared state,
                // and the next recomposition hands that new value to all three.
                FrequencyOption(
                    label = "Immediate",
                    description = "Receive notifications as events occur",
                    selectedFrequency = selectedFrequency,
                    onFrequencySelect = { selectedFrequency = it }
                )

                Spacer(modifier = Modifier.height(10.dp))

                FrequencyOption(
                    label = "Daily Digest",
                    description = "Consolidated daily updates via email or app notification",
                    selectedFrequency = selectedFrequency,
                    onFrequencySelect = { selectedFrequency = it }
                )

                Spacer(modifier = Modifier.height(10.dp))

                FrequencyOption(
                    label = "Weekly Summary",
                    description = "Summarized report of all activities and alerts for the week",
                    selectedFrequency = selectedFrequency,
                    onFrequencySelect = { selectedFrequency = it }
                )
            }
        }
    )
    // Declared after the Scaffold, this handler sends a system back press to Screen.Settings
    // through ScreensRouting.
    SystemBackButtonHandler {
        ScreensRouting.navigateTo( Screen.Settings)
    }
}

package com.example.puresectapp.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

// Each settings entry with the screen it opens.
private val settingsItems = listOf(
    SettingsItem("General", Icons.Filled.Settings) to Screen.GeneralSetting,
    SettingsItem("Notifications", Icons.Filled.Notifications) to Screen.NotificationSetting,
    SettingsItem("KYC", Icons.Filled.VerifiedUser) to Screen.GetAllKycDetail,
    SettingsItem("Bank Accounts", Icons.Filled.AccountBalance) to Screen.BankAccounts,
    SettingsItem("Cards", Icons.Filled.CreditCard) to Screen.CardsSection,
    SettingsItem("UPI", Icons.Filled.Payment) to Screen.UpiSection,
    SettingsItem("Account", Icons.Filled.Person) to Screen.PublicAccount,
    SettingsItem("Terms and Conditions", Icons.Filled.Description) to Screen.TermsAndCondition
)

/**
 * The view model is passed by the router but not needed here: every entry only navigates.
 */
@Composable
fun SettingsScreen(viewModel: AuthViewModel) {
    Scaffold(
        topBar = { ScreenTopBar("Settings", { ScreensRouting.navigateTo(Screen.Dashboard) }) }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            items(settingsItems) { (item, destination) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { ScreensRouting.navigateTo(destination) }
                        .padding(horizontal = 16.dp, vertical = 18.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(item.icon, contentDescription = null, tint = colorResource(R.color.primary))
                    Spacer(Modifier.width(16.dp))
                    Text(item.title)
                }
                HorizontalDivider()
            }
        }
    }

    SystemBackButtonHandler(onBack = { ScreensRouting.navigateTo(Screen.Dashboard) })
}

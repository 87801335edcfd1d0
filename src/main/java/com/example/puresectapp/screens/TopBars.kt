package com.example.puresectapp.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import com.example.puresectapp.R
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting

/**
 * The one top bar behind every named bar below: a title and a navigation icon, a back arrow
 * unless told otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenTopBar(
    title: String,
    onNavigationClick: () -> Unit,
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    iconDescription: String = "Back"
) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onNavigationClick) {
                Icon(icon, contentDescription = iconDescription)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(R.color.primary),
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White
        )
    )
}

// Each bar's back goes where its screen's system back goes.
@Composable
fun AppBar(title: String) = ScreenTopBar(title, { ScreensRouting.navigateTo(Screen.Settings) })

@Composable
fun PrivacyTopBar(title: String, onBackClick: () -> Unit) = ScreenTopBar(title, onBackClick)

@Composable
fun addAccountTopBar() = ScreenTopBar("Add Account", { ScreensRouting.navigateTo(Screen.Settings) })

@Composable
fun NavigateToTopBar(title: String) = ScreenTopBar(title, { ScreensRouting.navigateTo(Screen.Settings) })

@Composable
fun KycDetailScreenTopBar() = ScreenTopBar("KYC", { ScreensRouting.navigateTo(Screen.Settings) })

@Composable
fun NotificationTopBar() = ScreenTopBar("Notifications", { ScreensRouting.navigateTo(Screen.Settings) })

@Composable
fun InvoiceDashboardTopAppBar(title: String, onBackPress: () -> Unit) = ScreenTopBar(title, onBackPress)

@Composable
fun PublicDocumentTopBar(onMenuClick: () -> Unit) =
    ScreenTopBar("Documents", onMenuClick, Icons.Filled.Menu, "Menu")

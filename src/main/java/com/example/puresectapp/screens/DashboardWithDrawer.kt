/*
 * Wraps a screen in a modal navigation drawer whose menu entries route through ScreensRouting. The
 * caller's content lambda receives an open-drawer callback, so a screen can show the drawer
 * without holding its state. The drawer state and a coroutine scope live in this composable.
 * Opening runs on that scope because it is a suspending animation.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.puresectapp.components.DrawerContent
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.viewmodel.AuthViewModel

import kotlinx.coroutines.launch

/**
 * content is composed as the drawer's main area and is given openDrawer. viewModel is used only by
 * the logout entry.
 */
@Composable
fun DashboardDrawer(
    viewModel: AuthViewModel,
    content: @Composable (openDrawer: () -> Unit) -> Unit
) {
    // Starts closed and is remembered, so the open or closed state survives recomposition.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // The scope is tied to this composition, so a pending open animation is cancelled when the
    // drawer leaves the composition.
    val scope = rememberCoroutineScope()

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            Box(
                modifier = Modifier
                    .width(300.dp)
                    .fillMaxHeight()
                    .background(Color(0xFF0D1B2A)),
                contentAlignment = Alignment.TopStart
            ) {
                // Each entry only routes to a screen. Logout alone also uses the view model,
                // calling logoutUser before it navigates to Login.
                DrawerContent(
                    onCreateDocClick = {
                        ScreensRouting.navigateTo(Screen.Documents)
                    },
                    onPublicDocClick = {
                        ScreensRouting.navigateTo(Screen.PublicDocument)
                    },
                    onPrivateDocClick = {
                        ScreensRouting.navigateTo(Screen.PrivateDocument)
                    },
                    onManageDocClick = {
                        ScreensRouting.navigateTo(Screen.PublicDocument)
                    },
                    onManageBills = {
                        ScreensRouting.navigateTo(Screen.Bills)
                    },
                    onSettingsClick = {
                        ScreensRouting.navigateTo(Screen.Settings)
                    },
                    onLogoutClick = {
                        viewModel.logoutUser()
                        ScreensRouting.navigateTo(Screen.Login)
                    }
                )
            }
        }
    ) {
        // The screen content receives a callback that opens the drawer
        content {
            // open() suspends while the drawer animates, so it cannot run directly inside the
            // click callback and is launched on the remembered scope.
            scope.launch {
                drawerState.open()
            }
        }
    }
}

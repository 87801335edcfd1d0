/*
 * Builds the navigation drawer's body as a fixed column of seven icon-and-label rows. Each row is
 * drawn by the private DrawerRow helper and calls its own callback, so the caller maps labels to
 * destinations.
 */
package com.example.puresectapp.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The drawer's rows, one per callback, in white for the caller's dark drawer background. Where
 * each row leads is up to the caller.
 */
@Composable
fun DrawerContent(
    onCreateDocClick: () -> Unit,
    onPublicDocClick: () -> Unit,
    onPrivateDocClick: () -> Unit,
    onManageDocClick: () -> Unit,
    onManageBills: () -> Unit,
    onSettingsClick: () -> Unit,
    onLogoutClick: () -> Unit
) {
    // This padding is only vertical; each row adds its own horizontal padding.
    Column(Modifier.padding(vertical = 24.dp)) {
        // The "Documents" label is wired to onCreateDocClick, so that callback decides what this
        // row opens. The rows appear top to bottom in the order written.
        DrawerRow(Icons.AutoMirrored.Filled.Article, "Documents", onCreateDocClick)
        DrawerRow(Icons.Filled.Public, "Public Documents", onPublicDocClick)
        DrawerRow(Icons.Filled.Lock, "Private Documents", onPrivateDocClick)
        DrawerRow(Icons.Filled.Folder, "Manage Documents", onManageDocClick)
        DrawerRow(Icons.Filled.Receipt, "Bills", onManageBills)
        DrawerRow(Icons.Filled.Settings, "Settings", onSettingsClick)
        DrawerRow(Icons.AutoMirrored.Filled.Logout, "Logout", onLogoutClick)
    }
}

@Composable
private fun DrawerRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // Clickable comes before padding, so the whole padded row takes taps and shows the ripple, not
    // just the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no description because the label text beside it already names the row for
        // accessibility.
        Icon(icon, contentDescription = null, tint = Color.White)
        Spacer(Modifier.width(16.dp))
        Text(label, color = Color.White, fontSize = 16.sp)
    }
}

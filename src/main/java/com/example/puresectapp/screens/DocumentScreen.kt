/*
 * Shows five tappable cards, each of which sends ScreensRouting to one destination. The two create
 * cards open the same create screen and differ only in the DocumentType passed. The screen holds
 * no state, and the top-bar action and the system back handler route to the same place.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler

/**
 * The documents hub: create a public or private document, open either list, or see all invoices.
 * Back returns to the Dashboard.
 */
@Composable
fun DocumentScreen() {
    Scaffold(
        topBar = { ScreenTopBar("Documents", { ScreensRouting.navigateTo(Screen.Dashboard) }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Both create rows share this icon; only the DocumentType argument tells them apart.
            DocumentHubItem(Icons.AutoMirrored.Filled.NoteAdd, "Create public document") {
                ScreensRouting.navigateTo(Screen.CreateDocument(DocumentType.PUBLIC))
            }
            DocumentHubItem(Icons.AutoMirrored.Filled.NoteAdd, "Create private document") {
                ScreensRouting.navigateTo(Screen.CreateDocument(DocumentType.PRIVATE))
            }
            DocumentHubItem(Icons.Filled.Public, "Public documents") {
                ScreensRouting.navigateTo(Screen.PublicDocument)
            }
            DocumentHubItem(Icons.Filled.Lock, "Private documents") {
                ScreensRouting.navigateTo(Screen.PrivateDocument)
            }
            DocumentHubItem(Icons.Filled.Receipt, "All invoices") {
                ScreensRouting.navigateTo(Screen.AllInvoices)
            }
        }
    }
    // Composed outside the Scaffold but still within this screen, so system back is intercepted
    // for as long as the screen is shown, matching the top-bar action.
    SystemBackButtonHandler {
        ScreensRouting.navigateTo(Screen.Dashboard)
    }
}

/** One tappable row of the hub. */
@Composable
private fun DocumentHubItem(icon: ImageVector, label: String, onClick: () -> Unit) {
    // clickable on the Card makes the whole row the tap target, not just the label.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null because the label beside the icon already names the row
            // for screen readers.
            Icon(icon, contentDescription = null, tint = colorResource(R.color.primary))
            Spacer(modifier = Modifier.width(16.dp))
            Text(label)
        }
    }
}

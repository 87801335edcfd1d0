/*
 * Shows a fixed in-memory list of ten invoices as scrollable cards under a top bar. Both the top
 * bar's back action and the system back button go to the Dashboard screen. The list sits in a
 * private top-level value and is reached only through getInvoicesList, which AllInvoicesContent
 * reads each time it composes. AllInvoicesScreen supplies the Scaffold and the navigation, and
 * AllInvoicesContent lays out each card and colours its status.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.puresectapp.components.Invoice
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler

/**
 * Sample entries with ids 1 to 10, where only the id and the status string differ from entry to
 * entry.
 */
private val invoicesList = listOf(
    Invoice(1, "Web Development Service", "12th May 2024", "Paid", "1254"),
    Invoice(2, "Web Development Service", "12th May 2024", "Pending", "1254"),
    Invoice(3, "Web Development Service", "12th May 2024", "Overdue", "1254"),
    Invoice(4, "Web Development Service", "12th May 2024", "Paid", "1254"),
    Invoice(5, "Web Development Service", "12th May 2024", "Pending", "1254"),
    Invoice(6, "Web Development Service", "12th May 2024", "Paid", "1254"),
    Invoice(7, "Web Development Service", "12th May 2024", "Pending", "1254"),
    Invoice(8, "Web Development Service", "12th May 2024", "Overdue", "1254"),
    Invoice(9, "Web Development Service", "12th May 2024", "Paid", "1254"),
    Invoice(10, "Web Development Service", "12th May 2024", "Pending", "1254")
)
/**
 * Returns the same list object on every call, typed as a read-only List.
 */
fun getInvoicesList(): List<Invoice> {
    return invoicesList
}

@Composable
fun AllInvoicesScreen() {
Box(modifier = Modifier.fillMaxSize()) {
    Scaffold(
        topBar = { InvoiceDashboardTopAppBar(title = "All Invoices", onBackPress = {
            ScreensRouting.navigateTo(Screen.Dashboard)
        }) },

        ) { innerPadding ->
        // Apply padding to the content
        Column(modifier = Modifier.padding(innerPadding)) {
            // Placed inside a Column padded by innerPadding, so the cards start below the top bar
            // rather than under it.
            AllInvoicesContent()
        }
    }
    SystemBackButtonHandler {
        ScreensRouting.navigateTo(Screen.Dashboard)
    }
}
}

/** Every invoice of getInvoicesList(): title, number, date and amount, and its status in colour. */
@Composable
fun AllInvoicesContent() {
    // Scrolling lets the ten cards run past the screen height, and because padding comes after
    // verticalScroll it scrolls with the cards.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        getInvoicesList().forEach { invoice ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(invoice.title, fontWeight = FontWeight.Bold)
                        // For example, id 3 renders as "Invoice #3 · 12th May 2024".
                        Text("Invoice #${invoice.id} · ${invoice.date}", color = Color.Gray)
                        // The amount string is shown as it is after the rupee sign, so "1254"
                        // appears as ₹1254 with no grouping or decimals.
                        Text("₹${invoice.amount}")
                    }
                    // Status matching is exact and case-sensitive, so "Paid" is green, "Overdue"
                    // is red, and anything else is orange, including "Pending", "paid" or an empty
                    // string.
                    Text(
                        text = invoice.status,
                        color = when (invoice.status) {
                            "Paid" -> Color(0xFF2E7D32)
                            "Overdue" -> Color(0xFFC62828)
                            else -> Color(0xFFEF6C00)
                        },
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

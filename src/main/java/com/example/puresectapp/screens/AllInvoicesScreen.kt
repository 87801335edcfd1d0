package com.example.puresectapp.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.puresectapp.components.Invoice
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler

/**
 * Fixed in-memory sample data. Ids 1 to 10 are unique, and every entry shares the same title, date
 * and amount, differing only by status.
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
 * Returns the same read-only list on every call, so callers cannot add or remove invoices through
 * it.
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
            AllInvoicesContent()
        }
    }
    // Hardware back goes to the Dashboard, matching the top bar's back arrow, so both exits lead
    // to the same place.
    SystemBackButtonHandler {
        ScreensRouting.navigateTo(Screen.Dashboard)
    }
}
}

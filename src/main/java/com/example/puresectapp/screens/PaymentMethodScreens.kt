/*
 * Three list screens, for bank accounts, cards and UPI, share one generic list. Each supplies how
 * to pick its list out of the single PaymentDetailsResponse, how to turn an entry into text lines,
 * and how to delete it. All three read the same view model LiveData for details, loading and
 * error, and each fetches on entry. The add button routes to Screen.AddBankAccount with the type
 * string; "Bank" and "Card" uppercase to the values that BankAccountFields and CardAccountFields
 * check.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.model.PaymentDetailsResponse
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

/**
 * Each account becomes three lines with the bank name as title, and delete is by the entry's id.
 */
@Composable
fun BankAccountsScreen(viewModel: AuthViewModel) {
    PaymentMethodList(
        title = "Bank Accounts",
        addType = "Bank",
        viewModel = viewModel,
        entries = { it.bankAccountResponses },
        lines = { listOf(it.bankName, "Account: ${it.accountNumber}", "IFSC: ${it.ifscCode}") },
        onDelete = { viewModel.deleteBankAccount(it.id) }
    )
}

@Composable
fun CardScreen(viewModel: AuthViewModel) {
    // The name on the card is used as the title line, followed by number and type.
    PaymentMethodList(
        title = "Cards",
        addType = "Card",
        viewModel = viewModel,
        entries = { it.cardResponses },
        lines = { listOf(it.nameOnCard, "Number: ${it.cardNumber}", "Type: ${it.cardType}") },
        onDelete = { viewModel.deleteCard(it.id) }
    )
}

@Composable
fun UPIScreen(viewModel: AuthViewModel) {
    // UPI entries are plain strings, each shown as a single line, and deletion passes the string
    // itself.
    PaymentMethodList(
        title = "UPI",
        addType = "UPI",
        viewModel = viewModel,
        entries = { it.upis },
        lines = { listOf(it) },
        // Resolves to the member, not the extension of the same name.
        onDelete = { viewModel.deleteUpi(it) }
    )
}

/**
 * One part of the payment methods (picked by entries), fetched on entry. Each entry is a card of
 * text lines, the first one as its title, with a delete button; the view model refetches after a
 * delete. Add opens the Add account form of addType.
 */
@Composable
private fun <T> PaymentMethodList(
    title: String,
    addType: String,
    viewModel: AuthViewModel,
    entries: (PaymentDetailsResponse) -> List<T>,
    lines: (T) -> List<String>,
    onDelete: (T) -> Unit
) {
    // These states are shared by all three screens, so an error left by one screen still shows on
    // the others while the view model holds it.
    val details = viewModel.paymentDetails.observeAsState()
    val loading = viewModel.paymentLoading.observeAsState(false)
    val error = viewModel.paymentError.observeAsState()

    LaunchedEffect(Unit) {
        // Keyed on Unit, so the details are fetched each time this screen enters composition.
        viewModel.getPaymentDetails()
    }

    Scaffold(
        topBar = { NavigateToTopBar(title) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { ScreensRouting.navigateTo(Screen.AddBankAccount(addType)) },
                containerColor = colorResource(R.color.primary),
                contentColor = Color.White
            ) {
                Icon(Icons.Filled.Add, contentDescription = "Add")
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The error sits above the content and does not replace the list or the spinner.
            error.value?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(bottom = 8.dp))
            }

            // A spinner replaces the list while a fetch (also the one after a delete) runs.
            val list = details.value?.let(entries).orEmpty()
            // Order matters here. Loading wins, so even a cached list is hidden during a fetch.
            // Null details count as empty, so with details null and loading false the text
            // "Nothing added yet." is shown.
            when {
                loading.value -> CircularProgressIndicator()
                list.isEmpty() -> Text("Nothing added yet.")
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // No key is given, so items are tracked by their position in the list.
                    items(list) { entry ->
                        val text = lines(entry)
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            Row(
                                modifier = Modifier.padding(16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    // first() needs at least one line, and every lines lambda here
                                    // returns either one or three.
                                    Text(text.first(), style = MaterialTheme.typography.titleMedium)
                                    text.drop(1).forEach { Text(it) }
                                }
                                // The delete runs at once, with no confirmation step.
                                IconButton(onClick = { onDelete(entry) }) {
                                    Icon(
                                        Icons.Filled.Delete,
                                        contentDescription = "Delete ${text.first()}",
                                        tint = MaterialTheme.colorScheme.error
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    SystemBackButtonHandler {
        // System back from any of the three lists goes to Settings.
        ScreensRouting.navigateTo(Screen.Settings)
    }
}

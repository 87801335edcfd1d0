/*
 * Shows a scrollable form for adding a bank account, a payment card and a UPI ID. Each form keeps
 * its field values and validation errors in remembered Compose state here. It also observes the
 * view model's LiveData for loading, success and error results. Three child composables receive
 * these state holders, each shown inside its own white card. The system back button routes the
 * user to the Settings screen.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun AddBankAccountScreen(
    viewModel: AuthViewModel,
    selectedType: String
) {

    val context = LocalContext.current
    // These remembered values survive recomposition but not configuration changes, because
    // remember is used rather than rememberSaveable.
    val bankName = remember { mutableStateOf("") }
    val accountNumber = remember { mutableStateOf("") }
    val ifscCode = remember { mutableStateOf("") }

    val cardNumber = remember { mutableStateOf("") }
    val nameOnCard = remember { mutableStateOf("") }
    val cardType = remember { mutableStateOf("") }

    // Errors start as null. They are passed as MutableState objects, so the child composables can
    // both read and replace them.
    val accountError = remember { mutableStateOf<String?>(null) }
    val ifscError = remember { mutableStateOf<String?>(null) }
    val cardNumberError = remember { mutableStateOf<String?>(null) }


    // Loading flags get an initial value of false so they are never null. The success and error
    // values have no initial value, so they stay null until the LiveData emits.
    val bankLoading = viewModel.bankSubmissionLoading.observeAsState(false)
    val bankSuccess = viewModel.bankSubmissionSuccess.observeAsState()
    val bankError = viewModel.bankSubmissionError.observeAsState()

    val cardLoading = viewModel.cardSubmissionLoading.observeAsState(false)
    val cardSuccess = viewModel.cardSubmissionSuccess.observeAsState()
    val cardError = viewModel.cardSubmissionError.observeAsState()

    // UPI has no loading state here, unlike the bank and card submissions.
    val upiId = remember { mutableStateOf("")}

    val upiSuccess = viewModel.upiAddSuccess.observeAsState()
    val upiError = viewModel.upiAddError.observeAsState()


    // The Scaffold's content padding is applied to the inner column so the first card is not drawn
    // under the top bar.
    Scaffold(
        topBar = {
            addAccountTopBar()
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
        ) {
            // Both paddings come after verticalScroll, so they sit inside the scrolling content
            // and scroll with it. The cards are spaced 24dp apart.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White
                    )
                ) {
                    // Arguments are positional, so their order must match BankAccountFields'
                    // parameter list. Passing the state objects rather than their values lets the
                    // child update them.
                    BankAccountFields(
                        selectedType,
                        viewModel,
                        bankSuccess,
                        context,
                        bankError,
                        bankName,
                        accountNumber,
                        accountError,
                        ifscCode,
                        ifscError,
                        bankLoading
                    )
                }

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White
                    )
                ) {
                    // Only the card number has an error holder; name on card and card type have
                    // none here.
                    CardAccountFields(
                        selectedType,
                        viewModel,
                        cardSuccess,
                        context,
                        cardError,
                        cardNumber,
                        cardNumberError,
                        nameOnCard,
                        cardType,
                        cardLoading
                    )
                }
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White      // Set card background
                    ),
                ) {
                    // The UPI form receives only the success and error results and no loading
                    // flag.
                    UpiFields(
                        selectedType,
                        viewModel,
                        upiSuccess,
                        context,
                        upiError,
                        upiId,

                    )
                }

            }
        }
    }

    // This handler is declared outside the Scaffold and is registered whenever this screen is
    // composed.
    SystemBackButtonHandler {
        // Back goes straight to Settings through ScreensRouting, whichever card the user was
        // editing.
        ScreensRouting.navigateTo(Screen.Settings)
    }

}

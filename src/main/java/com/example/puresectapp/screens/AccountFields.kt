/*
 * Draws the add-a-bank-account and add-a-card forms as sections of the caller's column, each shown
 * only for its own type string. Every field value and field error lives in MutableState owned by
 * the caller, so these functions keep no state of their own. The view model's loading, success and
 * error values arrive as read-only State. Typing writes the caller's state, and Submit runs the
 * regex checks and writes the error states. Only when every check passes is the view model's
 * submit method called, after which loading disables Submit and a change in success or error
 * raises a toast.
 */
package com.example.puresectapp.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.model.BankAccount
import com.example.puresectapp.model.CardInfo
import com.example.puresectapp.viewmodel.AuthViewModel

// IFSC: four bank letters, a literal 0, then a six-character branch code.
private val IFSC_PATTERN = Regex("[A-Z]{4}0[A-Z0-9]{6}")
/**
 * Used with matches(), so the whole string must fit: one or more digits with no length limit.
 * "0012" passes, while "12 34" and "" fail.
 */
private val ACCOUNT_NUMBER_PATTERN = Regex("\\d+")
/**
 * The whole string must be exactly sixteen digits. "4111 1111 1111 1111" fails on its spaces, and
 * 15 or 17 digits fail on length.
 */
private val CARD_NUMBER_PATTERN = Regex("\\d{16}")

/**
 * Bank form, drawn only when selectedType is "Bank" (any case). Submit checks the account number
 * and IFSC first; while either error is set nothing is sent.
 */
@Composable
fun ColumnScope.BankAccountFields(
    selectedType: String,
    viewModel: AuthViewModel,
    bankSuccess: State<Boolean?>,
    context: Context,
    bankError: State<String?>,
    bankName: MutableState<String>,
    accountNumber: MutableState<String>,
    accountError: MutableState<String?>,
    ifscCode: MutableState<String>,
    ifscError: MutableState<String?>,
    bankLoading: State<Boolean>
) {
    // The return comes before any composable call. When the type changes, this section leaves
    // composition and its LaunchedEffects are cancelled, but the caller's field states are not
    // cleared.
    if (selectedType.uppercase() != "BANK") return

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Add Bank Account", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = bankName.value,
            onValueChange = { bankName.value = it },
            label = { Text("Bank Name") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        // The error text is recomputed only on Submit, so it stays visible while the user corrects
        // the number, until the next tap.
        OutlinedTextField(
            value = accountNumber.value,
            onValueChange = { accountNumber.value = it },
            label = { Text("Account Number") },
            isError = accountError.value != null,
            supportingText = accountError.value?.let { { Text(it) } },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        // Characters capitalization is only a keyboard hint. Pasted or lowercase text is not
        // uppercased before matching, so "abcd0123456" fails IFSC_PATTERN.
        OutlinedTextField(
            value = ifscCode.value,
            onValueChange = { ifscCode.value = it },
            label = { Text("IFSC Code") },
            isError = ifscError.value != null,
            supportingText = ifscError.value?.let { { Text(it) } },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
            singleLine = true
        )
        Spacer(Modifier.height(24.dp))
        // Both errors are assigned before the combined check, so one tap reports every invalid
        // field at once. For example, account "12a" and IFSC "ABCD123456" (ten characters) set
        // both messages and send nothing. Blank fields never reach here, since whitespace-only
        // text keeps the button disabled.
        Button(
            onClick = {
                accountError.value =
                    if (accountNumber.value.matches(ACCOUNT_NUMBER_PATTERN)) null
                    else "Account number must contain digits only"
                ifscError.value =
                    if (ifscCode.value.matches(IFSC_PATTERN)) null
                    else "IFSC must look like ABCD0123456"
                if (accountError.value == null && ifscError.value == null) {
                    // Values go out exactly as typed, without trimming, and the bank name is never
                    // pattern-checked.
                    viewModel.submitBankAccount(
                        BankAccount(bankName.value, accountNumber.value, ifscCode.value)
                    )
                }
            },
            // Disabled while a submission is in flight, so one tap sends one request.
            enabled = bankName.value.isNotBlank() && accountNumber.value.isNotBlank() &&
                ifscCode.value.isNotBlank() && !bankLoading.value,
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary)),
            modifier = Modifier.fillMaxWidth()
        ) { Text("Submit") }
        Spacer(Modifier.height(12.dp))

        // Same keying as the UPI form: a toast only when the value changes.
        LaunchedEffect(bankSuccess.value) {
            // Only true shows a toast; null and false do nothing. The effect also runs when the
            // section enters composition, so a success value still true from earlier toasts again
            // on return.
            if (bankSuccess.value == true) {
                Toast.makeText(context, "Bank account added successfully", Toast.LENGTH_SHORT).show()
            }
        }

        LaunchedEffect(bankError.value) {
            // Null and blank messages are skipped, and a repeat of the same message does not toast
            // again because the key is unchanged.
            bankError.value?.takeIf { it.isNotBlank() }?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/**
 * Card form, drawn only when selectedType is "Card" (any case). The number must be 16 digits;
 * name and type are sent as typed.
 */
@Composable
fun ColumnScope.CardAccountFields(
    selectedType: String,
    viewModel: AuthViewModel,
    cardSuccess: State<Boolean?>,
    context: Context,
    cardError: State<String?>,
    cardNumber: MutableState<String>,
    cardNumberError: MutableState<String?>,
    nameOnCard: MutableState<String>,
    cardType: MutableState<String>,
    cardLoading: State<Boolean>
) {
    // Same early return as the bank form: leaving composition cancels this section's effects and
    // leaves the caller's states as they were.
    if (selectedType.uppercase() != "CARD") return

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Add Card", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = cardNumber.value,
            onValueChange = { cardNumber.value = it },
            label = { Text("Card Number") },
            isError = cardNumberError.value != null,
            supportingText = cardNumberError.value?.let { { Text(it) } },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = nameOnCard.value,
            onValueChange = { nameOnCard.value = it },
            label = { Text("Name on Card") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = cardType.value,
            onValueChange = { cardType.value = it },
            label = { Text("Card Type (e.g. Credit, Debit)") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        Spacer(Modifier.height(24.dp))
        // Only the number is validated; name and type just need to be non-blank to enable the
        // button.
        Button(
            onClick = {
                cardNumberError.value =
                    if (cardNumber.value.matches(CARD_NUMBER_PATTERN)) null
                    else "Card number must be 16 digits"
                if (cardNumberError.value == null) {
                    // The number is sent as typed, and having passed CARD_NUMBER_PATTERN it holds
                    // exactly 16 digits.
                    viewModel.submitCardInfo(
                        CardInfo(cardNumber.value, nameOnCard.value, cardType.value)
                    )
                }
            },
            enabled = cardNumber.value.isNotBlank() && nameOnCard.value.isNotBlank() &&
                cardType.value.isNotBlank() && !cardLoading.value,
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary)),
            modifier = Modifier.fillMaxWidth()
        ) { Text("Submit") }
        Spacer(Modifier.height(12.dp))

        // As in the bank form, entering composition with success already true raises the toast
        // once more.
        LaunchedEffect(cardSuccess.value) {
            if (cardSuccess.value == true) {
                Toast.makeText(context, "Card added successfully", Toast.LENGTH_SHORT).show()
            }
        }

        // Blank and null messages are ignored, and the same message twice in a row toasts only
        // once.
        LaunchedEffect(cardError.value) {
            cardError.value?.takeIf { it.isNotBlank() }?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

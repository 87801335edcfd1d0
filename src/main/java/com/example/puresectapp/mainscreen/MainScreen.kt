/*
 * Picks the screen to show from the shared route in ScreensRouting and crossfades between screens.
 * On each composition it builds an auth repository, a preference manager and an AuthViewModel,
 * then watches the view model's auth token: a missing, empty or expired token routes to Login, and
 * any other token routes to Dashboard. The route's current value is matched to one composable, and
 * most screens get the same view model. Document creation takes its type and prefill from the
 * route, and both cancelling and submitting route back to a document list chosen by that type.
 */
package com.example.puresectapp.mainscreen

import android.annotation.SuppressLint
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.puresectapp.data.TokenManager
import com.example.puresectapp.model.DocumentType
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.repository.AuthRepository
import com.example.puresectapp.screens.AddBankAccountScreen
import com.example.puresectapp.screens.AllInvoicesScreen
import com.example.puresectapp.screens.BankAccountsScreen
import com.example.puresectapp.screens.BillScreen
import com.example.puresectapp.screens.CardScreen
import com.example.puresectapp.screens.CreateDocumentScreen
import com.example.puresectapp.screens.DashboardScreen
import com.example.puresectapp.screens.DocumentDetailScreen
import com.example.puresectapp.screens.DocumentScreen
import com.example.puresectapp.screens.EditProfileScreen
import com.example.puresectapp.screens.GeneralSettingsScreen
import com.example.puresectapp.screens.KycFormScreen
import com.example.puresectapp.screens.KycStatusScreen
import com.example.puresectapp.screens.Login
import com.example.puresectapp.screens.NotificationSettingsScreen
import com.example.puresectapp.screens.PrivateDocument
import com.example.puresectapp.screens.ProfileScreen
import com.example.puresectapp.screens.AccountScreen
import com.example.puresectapp.screens.PublicDocument
import com.example.puresectapp.screens.SettingsScreen
import com.example.puresectapp.screens.TermsAndConditionScreen
import com.example.puresectapp.screens.UPIScreen
import com.example.puresectapp.screens.addCreatedDocument
import com.example.puresectapp.utils.JwtUtils
import com.example.puresectapp.utils.PreferenceManager
import com.example.puresectapp.viewmodel.AuthViewModel

@SuppressLint("UnusedContentLambdaTargetStateParameter")
@Composable
fun MainScreens(
) {
    val context = LocalContext.current

    // TokenManager gets the application context, not the composable's own context. Unlike prefs,
    // this repository and the view model below are not wrapped in remember, so each recomposition
    // of MainScreens constructs new instances.
    val repository = AuthRepository(TokenManager(context.applicationContext))
    // remember keeps one PreferenceManager for as long as this call stays in the composition.
    val prefs = remember {
        PreferenceManager(context)
    }
    val viewModel = AuthViewModel(repository, prefs)
    // observeAsState gives null until the LiveData has a value, so the first composition sees a
    // null token.
    val token by viewModel.authToken.observeAsState()
    // Keyed on the token, the effect runs again on each token change and cancels any run still in
    // progress. For example, a first run with null routes to Login, and a later valid token reruns
    // it and routes to Dashboard.
    LaunchedEffect(token) {
        when {
            // isNullOrEmpty short-circuits, so the !! and the expiry check are reached only with a
            // non-empty string. An empty string goes to Login without calling JwtUtils.
            token.isNullOrEmpty() || JwtUtils.isTokenExpired(token!!) -> {
                ScreensRouting.navigateTo(Screen.Login)
            }
            else -> {
                ScreensRouting.navigateTo(Screen.Dashboard)
            }
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        color = Color.White
    ) {
        // Each branch reads currentState.value, so the screen shown follows whatever value the
        // route holds when this block recomposes.
        Crossfade(targetState = ScreensRouting.currentScreen) { currentState ->
            when (val current = currentState.value) {
                is Screen.Login -> Login(viewModel)
                is Screen.TermsAndCondition -> TermsAndConditionScreen()
                is Screen.Dashboard -> DashboardScreen(viewModel)
                is Screen.KycScreenSetting -> KycFormScreen(viewModel)
                is Screen.AddBankAccount -> {
                    // The account type comes from the route, so callers must set it when they
                    // navigate to AddBankAccount.
                    AddBankAccountScreen(viewModel, current.selectedType)
                }
                is Screen.BankAccounts -> {
                    BankAccountsScreen(viewModel)
                }
                is Screen.Profile -> ProfileScreen(viewModel)
                is Screen.Bills -> BillScreen()
                is Screen.Documents -> DocumentScreen()
                is Screen.AllInvoices -> AllInvoicesScreen()
                is Screen.Settings -> SettingsScreen(viewModel)
                is Screen.EditProfile -> EditProfileScreen(viewModel)
                is Screen.GeneralSetting -> GeneralSettingsScreen(viewModel)
                is Screen.NotificationSetting -> NotificationSettingsScreen()
                is Screen.DocumentDetail -> {
                    // The document id and type both come from the route object that was used to
                    // open the detail screen.
                    DocumentDetailScreen(
                        documentId = current.id,
                        type = current.type
                    )
                }
                is Screen.CreateDocument -> {
                    // The route's documentType controls three things: the prefill context, which
                    // list the new document joins, and where cancel or submit leads.
                    CreateDocumentScreen(
                        currentUser = "Admin",
                        onCancel = {
                            when (current.documentType) {
                                DocumentType.PRIVATE -> ScreensRouting.navigateTo(Screen.PrivateDocument)
                                DocumentType.PUBLIC -> ScreensRouting.navigateTo(Screen.PublicDocument)
                                // PROTECTED returns to the public list, the same destination as
                                // PUBLIC.
                                DocumentType.PROTECTED -> ScreensRouting.navigateTo(Screen.PublicDocument)
                            }
                        },
                        onSubmit = { document ->
                            // The saved document joins its type's list, so that list shows it.
                            addCreatedDocument(document, current.documentType)
                            when (current.documentType) {
                                // The document is added before navigating, so the list screen
                                // already includes it when it first composes.
                                DocumentType.PRIVATE -> ScreensRouting.navigateTo(Screen.PrivateDocument)
                                DocumentType.PUBLIC -> ScreensRouting.navigateTo(Screen.PublicDocument)
                                DocumentType.PROTECTED -> ScreensRouting.navigateTo(Screen.PublicDocument)
                            }
                        },
                        prefill = current.prefill,
                        documentType = current.documentType
                    )}
                is Screen.PublicDocument -> PublicDocument(viewModel)
                is Screen.PrivateDocument -> PrivateDocument(viewModel)
                is Screen.GetAllKycDetail -> KycStatusScreen(viewModel)
                is Screen.CardsSection -> CardScreen(viewModel)
                is Screen.UpiSection -> UPIScreen(viewModel)
                is Screen.PublicAccount -> AccountScreen(viewModel)
            }
        }
    }
}

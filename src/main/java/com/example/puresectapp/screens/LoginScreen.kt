/*
 * Renders a login form and reacts to authentication results published by AuthViewModel. Username
 * and password live in local Compose state. The login button hands them to loginUser, and the view
 * model answers through the loginStatus and profileError LiveData, which are observed as Compose
 * state. Effects keyed on those values show toasts or move to the dashboard through
 * ScreensRouting. The text at the bottom opens the sign-up page in an external app.
 */
package com.example.puresectapp.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.components.ButtonComponent
import com.example.puresectapp.components.ClickableLoginText
import com.example.puresectapp.components.DividerComponent
import com.example.puresectapp.components.ForgotComponent
import com.example.puresectapp.components.MyTextField
import com.example.puresectapp.components.NormalTextWithImage
import com.example.puresectapp.components.PasswordMyTextField
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.utils.isNetworkAvailable
import com.example.puresectapp.viewmodel.AuthViewModel

@Composable
fun Login(
    viewModel: AuthViewModel
) {
    val context = LocalContext.current


    // Both fields start empty and are kept across recompositions by remember, but not across
    // configuration changes, because rememberSaveable is not used.
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }


    // Both values are null until the view model posts something; a null status falls through to
    // the else branch and does nothing.
    val loginStatus = viewModel.loginStatus.observeAsState().value
    val profileError = viewModel.profileError.observeAsState().value

    // Keyed on the status value, so the effect reruns only when that value changes; if false is
    // posted twice in a row, the second failure shows no toast.
    LaunchedEffect(loginStatus) {
        when (loginStatus) {
            true -> {
                // Connectivity is checked only after the view model reports success; when offline,
                // the user stays on this screen and sees a toast instead of moving on.
                if (context.isNetworkAvailable()) {
                    ScreensRouting.navigateTo(Screen.Dashboard)
                } else {
                    Toast.makeText(context, "No internet connection. Please check your network.", Toast.LENGTH_LONG).show()
                }
            }

            false -> {
                Toast.makeText(context, "Login failed. Please check your Username or Password", Toast.LENGTH_SHORT).show()
            }

            else -> Unit
        }
    }

    // Show profile fetch errors
    LaunchedEffect(profileError) {
        // A null error means nothing has been reported yet, so no toast is shown.
        profileError?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp)
            .background(Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(horizontal = 0.dp, vertical = 100.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            NormalTextWithImage("")
            Spacer(modifier = Modifier.height(60.dp))
            // The fields are controlled: each shows the current state value and writes every edit
            // back through its lambda.
            MyTextField(stringResource(R.string.user_name), painterResource(R.drawable.baseline_person),username.value , {username.value=it})
            Spacer(modifier = Modifier.height(20.dp))
            PasswordMyTextField(stringResource(R.string.password), painterResource(R.drawable.baseline_lock_24) , password
                .value){password.value=it}
            Spacer(modifier = Modifier.height(35.dp))
            ButtonComponent(stringResource(R.string.login), {
                println("Login button clicked")
                // The current field values are passed as they are, with no empty-field check on
                // this screen; the outcome arrives later through loginStatus.
                viewModel.loginUser(username.value, password.value, context)  //  Call ViewModel function
            })
            Spacer(modifier = Modifier.height(30.dp))
            ForgotComponent(stringResource(R.string.forgot_password))
            Spacer(modifier = Modifier.height(20.dp))
            DividerComponent()
            Spacer(modifier = Modifier.height(20.dp))
            ClickableLoginText(true){
                // ACTION_VIEW lets whichever installed app handles the address, usually a browser,
                // show the sign-up page.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/Signup"))
                context.startActivity(browserIntent)
            }
        }
    }
}

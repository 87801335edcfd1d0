/*
 * Lets the user edit their profile. It observes the view model's profile and loading LiveData,
 * fetches the profile once if none is cached, and seeds local text states from it. Three groups of
 * actions call the view model with toast callbacks: the username change, the full details save,
 * and make-primary or delete for each saved email. Username and email actions refetch the profile
 * on success, and because every field state is remembered with the profile as key, a changed
 * profile replaces whatever was typed. Save navigates to Profile instead of refetching.
 */
package com.example.puresectapp.screens

import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.example.puresectapp.R
import com.example.puresectapp.model.PersonalDetailUpdateRequest
import com.example.puresectapp.model.UpdateProfileRequest
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.navigation.SystemBackButtonHandler
import com.example.puresectapp.viewmodel.AuthViewModel
import com.example.puresectapp.viewmodel.updateProfileDetails

/**
 * Needs API 31 because the profile-saving extension it calls does.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun EditProfileScreen(viewModel: AuthViewModel) {
    val context = LocalContext.current
    // Null until the LiveData holds a value, which leaves every field empty.
    val profile by viewModel.profileData.observeAsState()
    val loading by viewModel.loadingSpinner.observeAsState(false)

    LaunchedEffect(Unit) {
        // Runs once per entry into composition. With a profile already cached no refetch happens,
        // so the form shows the cached data.
        if (viewModel.profileData.value == null) viewModel.fetchUserProfile()
    }

    // The fields are filled from the profile and refilled whenever a different profile arrives
    // (an equal refetch keeps what was typed).
    var firstName by remember(profile) { mutableStateOf(profile?.name?.firstName ?: "") }
    var middleName by remember(profile) { mutableStateOf(profile?.name?.middleName ?: "") }
    var lastName by remember(profile) { mutableStateOf(profile?.name?.lastName ?: "") }
    var dateOfBirth by remember(profile) { mutableStateOf(profile?.dateOfBirth ?: "") }
    var gender by remember(profile) { mutableStateOf(profile?.gender ?: "") }
    // Lists are shown joined by ", " and turned back by splitList. ["98", "99"] becomes "98, 99"
    // and then ["98", "99"] again, but an entry that itself contains a comma would come back as
    // two.
    var numbers by remember(profile) { mutableStateOf(profile?.contactNumbers?.joinToString(", ") ?: "") }
    var emails by remember(profile) { mutableStateOf(profile?.emails?.joinToString(", ") ?: "") }
    var username by remember(profile) { mutableStateOf(profile?.username ?: "") }

    // Every message from this screen uses the long toast duration.
    fun toast(message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    // Comma-separated text becomes a list without blanks.
    fun splitList(text: String) = text.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    Scaffold(
        topBar = { ScreenTopBar("Edit Profile", { ScreensRouting.navigateTo(Screen.Profile) }) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The username is sent as typed, without trimming.
                OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") })
                // Its success path refetches the profile, and the returned profile differs in
                // username. The remembered states therefore reset, and unsaved edits in the other
                // fields are replaced by the server's values.
                Button(
                    onClick = {
                        viewModel.updateUsername(
                            username,
                            context,
                            onSuccess = {
                                toast("Username updated")
                                viewModel.fetchUserProfile()
                            },
                            onError = { toast(it) }
                        )
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
                ) { Text("Change Username") }

                OutlinedTextField(firstName, { firstName = it }, Modifier.fillMaxWidth(), label = { Text("First Name") })
                OutlinedTextField(middleName, { middleName = it }, Modifier.fillMaxWidth(), label = { Text("Middle Name") })
                OutlinedTextField(lastName, { lastName = it }, Modifier.fillMaxWidth(), label = { Text("Last Name") })
                OutlinedTextField(dateOfBirth, { dateOfBirth = it }, Modifier.fillMaxWidth(), label = { Text("Date of Birth") })
                OutlinedTextField(gender, { gender = it }, Modifier.fillMaxWidth(), label = { Text("Gender") })
                // Empty text, or text like " , ", gives an empty list after splitList.
                OutlinedTextField(numbers, { numbers = it }, Modifier.fillMaxWidth(), label = { Text("Contact Numbers (comma-separated)") })
                OutlinedTextField(emails, { emails = it }, Modifier.fillMaxWidth(), label = { Text("Emails (comma-separated)") })

                // Names, date of birth and gender are sent as raw text with no format check, and
                // the format is always "png" whatever the photo is. This is the only button that
                // reads loading to disable itself.
                Button(
                    onClick = {
                        // The current photo is sent back unchanged.
                        val request = UpdateProfileRequest(
                            PersonalDetailUpdateRequest(
                                firstName, middleName, lastName, dateOfBirth, gender,
                                splitList(numbers), splitList(emails)
                            ),
                            profilePhoto = profile?.profilePhoto,
                            format = "png"
                        )
                        viewModel.updateProfileDetails(
                            request,
                            onSuccess = {
                                toast("Profile updated")
                                ScreensRouting.navigateTo(Screen.Profile)
                            },
                            onError = { toast(it) }
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading,
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
                ) { Text("Save") }

                // One row per saved email; both actions refetch the profile on success.
                profile?.emails?.forEach { email ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Uses exact string equality, so a primary address stored with different
                        // letter case gets no marker.
                        val marker = if (email == profile?.primaryEmail) " (primary)" else ""
                        // weight(1f) gives the address the leftover width, so both buttons keep
                        // their full size.
                        Text(email + marker, Modifier.weight(1f))
                        // This button appears on every row, including the one that is already
                        // primary.
                        TextButton(onClick = {
                            viewModel.setPrimaryEmail(
                                email,
                                context,
                                onSuccess = {
                                    toast("Primary email updated")
                                    viewModel.fetchUserProfile()
                                },
                                onError = { toast(it) }
                            )
                        }) { Text("Make primary") }
                        // Rows come from the saved profile, not the Emails field, so an address
                        // typed but not yet saved gets no row and cannot be deleted here.
                        TextButton(onClick = {
                            viewModel.deleteEmail(
                                email,
                                context,
                                onSuccess = {
                                    toast("Email deleted")
                                    viewModel.fetchUserProfile()
                                },
                                onError = { toast(it) }
                            )
                        }) { Text("Delete") }
                    }
                }
            }

            // As the last child of the Box, the spinner is drawn over the centre of the form.
            if (loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    // Leaving drops the local text states, so unsaved edits are lost; the top-bar action goes to
    // the same screen.
    SystemBackButtonHandler(onBack = { ScreensRouting.navigateTo(Screen.Profile) })
}

/*
 * Renders the dashboard home screen from the profile that AuthViewModel exposes as LiveData,
 * together with property, bill, notice and metric lists that are built in place. A single profile
 * fetch is started when the screen enters composition, and the observed profile and error values
 * then drive the greeting, the header photo, the notice authors and an error line. Remembered
 * state holds the chosen property, the visible bill and the selected bottom bar item, so these
 * survive recomposition. Every route change goes through ScreensRouting.navigateTo, whether it
 * comes from the bottom bar, the profile avatar or the notice board.
 */
package com.example.puresectapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.R
import com.example.puresectapp.components.BillCard
import com.example.puresectapp.components.BottomNavigationBar
import com.example.puresectapp.components.DashboardMetric
import com.example.puresectapp.components.MetricCard
import com.example.puresectapp.components.NoticeBoard
import com.example.puresectapp.components.Notice
import com.example.puresectapp.components.TopBarHeader
import com.example.puresectapp.navigation.Screen
import com.example.puresectapp.navigation.ScreensRouting
import com.example.puresectapp.viewmodel.AuthViewModel

/**
 * Each recomposition rebuilds the plain lists and data below, while the remembered values keep
 * their state.
 */
@Composable
fun DashboardScreen(viewModel: AuthViewModel) {
    // observeAsState yields null until the LiveData emits, so every read of profile below goes
    // through a safe call.
    val profile by viewModel.profileData.observeAsState()
    val profileError by viewModel.profileError.observeAsState()
    val properties = listOf("Borivali House", "Virar House", "Sativali House", "Saphale House")
    // The starting property is the first entry of properties, and the header's onPropertyChange
    // callback replaces it later.
    var selectedProperty by remember { mutableStateOf(properties.first()) }
    // The value indexes bills directly at the BillCard call, so it has to stay between 0 and
    // bills.size - 1.
    var selectedBillIndex by remember { mutableStateOf(0) }

    // This data class is local to the composable and only groups the three strings that BillCard
    // displays.
    data class BillData(
        val amount: String,
        val dueDate: String,
        val billType: String
    )

    // The three entries set totalItems for BillCard's paging, and their order is what
    // selectedBillIndex counts through.
    val bills = listOf(
        BillData("INR 870", "24 Jun 2024", "Maintenance Bill"),
        BillData("INR 420", "15 Jul 2024", "Water Bill"),
        BillData("INR 1350", "10 Aug 2024", "Electricity Bill")
    )

    // The bottom bar highlights the item at this index, and handleNavigation is the only code that
    // writes it.
    var selectedIndex by remember { mutableStateOf(0) }

    // Handle bottom navigation
    fun handleNavigation(index: Int) {
        // The index is stored before routing, so the bar shows the tapped item even when the route
        // does not change. An index outside 0 to 4 still updates the highlight but matches no
        // branch, so nothing navigates.
        selectedIndex = index
        when (index) {
            0 -> ScreensRouting.navigateTo(Screen.Dashboard)     // Dashboard
            1 -> ScreensRouting.navigateTo(Screen.Documents)  // Documents screen
            2 -> ScreensRouting.navigateTo(Screen.Dashboard)
            3 -> ScreensRouting.navigateTo(Screen.Settings)  // Settings screen
            4 -> ScreensRouting.navigateTo(Screen.Profile)        // Profile screen
        }
    }

    // Fetch user profile on first composition
    LaunchedEffect(Unit) {
        // A Unit key means the effect runs once each time DashboardScreen enters composition and
        // does not rerun on recomposition.
        viewModel.fetchUserProfile()
    }

    // Shows "Guest" until the profile arrives, and also when either name or firstName is null.
    val userName = profile?.name?.firstName ?: "Guest"

    Scaffold(bottomBar = {
        BottomNavigationBar(
            selectedIndex = selectedIndex,
            onItemSelected = { handleNavigation(it) },
            backgroundColor = colorResource(id = R.color.primary),
            iconColor = Color.White
        )
    }) { innerPadding ->
        DashboardDrawer(viewModel) { onMenuClick ->
            Column(Modifier.background(Color.White).padding(innerPadding).verticalScroll(rememberScrollState())) {
                // The outer square card in the primary color forms the header band. The nested
                // card adds a 15 dp top inset while keeping the same color.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(0.dp),
                    colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.primary))
                ) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
                        shape = RoundedCornerShape(0.dp),
                        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.primary))
                    ) {
                        Spacer(modifier = Modifier.height(35.dp))
                        // userName is passed empty, so the header never shows the name; only the
                        // photo comes from the profile. Picking a property writes
                        // selectedProperty, and the header then recomposes with the new choice.
                        TopBarHeader(
                            userName = "",
                            userPhoto = profile?.profilePhoto,
                            onMenuClick = onMenuClick,
                            onProfileClick = {
                                ScreensRouting.navigateTo(Screen.Profile)
                            },  // Navigate to Profile screen
                            onPropertyChange = { selectedProperty = it },
                            onNotificationClick = { },
                            selectedProperty = selectedProperty,
                            propertyList = properties,
                            navController = {}
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        // All three fields come from the same bills entry. For example, when
                        // onIndexChange reports 1, the card shows "INR 420", "15 Jul 2024" and
                        // "Water Bill", with currentIndex 1 and totalItems 3.
                        BillCard(amount = bills[selectedBillIndex].amount, dueDate = bills[selectedBillIndex].dueDate, billType = bills[selectedBillIndex].billType, onTopBellClick = {}, onPayNowClick = {}, currentIndex = selectedBillIndex, totalItems = bills.size, onIndexChange = { selectedBillIndex = it })
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Show error if profile fetch fails
                if (profileError != null) {
                    // The message is built from the error value's string form and appears only
                    // while profileError is not null.
                    Text(text = "Error: $profileError", color = Color.Red)
                    Spacer(modifier = Modifier.height(16.dp))
                }

                Card(
                    modifier = Modifier.padding(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Column(Modifier.fillMaxWidth().padding(start = 10.dp)) {
                        Text(
                            text = "Welcome, ${userName}", color = colorResource(id = R.color.primary),
                            fontSize = 24.sp, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // When the profile or its photo is null, the notices get the empty string,
                    // because Notice is given a non-null value here.
                    val photo = profile?.profilePhoto ?: ""
                    // Each notice is stamped with the current userName and photo, so the notices
                    // rebuild with the real name once the profile loads.
                    val notices = listOf(
                        Notice("Water Supply Interruption", "Water will be unavailable from 10 AM to 2 PM on 18th May.", userName, photo),
                        Notice("Monthly Society Meeting", "Meeting scheduled on 20th May at 5 PM.", userName, photo),
                        Notice("Generator Maintenance", "Maintenance on 22nd May. Expect power cuts.", userName, photo),
                        Notice("Generator Maintenance", "Maintenance on 22nd May. Expect power cuts.", userName, photo),
                        Notice("Monthly Society Meeting", "Meeting scheduled on 20th May at 5 PM.", userName, photo)
                    )
                    // Tapping "view all" routes to Screen.PublicAccount and does not pass along
                    // the notice list.
                    NoticeBoard(notices = notices, modifier = Modifier.padding(vertical = 14.dp), onViewAllNoticeClick = { ScreensRouting.navigateTo(Screen.PublicAccount) })
                    Spacer(modifier = Modifier.height(14.dp))
                    // Counts are passed as display strings, and the grid below reads the list by
                    // position, so it needs at least four entries.
                    val metrics = listOf(
                        DashboardMetric(Icons.Filled.Settings, "Maintainances", "3"),
                        DashboardMetric(Icons.Filled.Event, "Events", "1"),
                        DashboardMetric(Icons.Filled.Visibility, "Public Documents", "100"),
                        DashboardMetric(Icons.Filled.ThumbUp, "Private Documents", "3"),
                    )
                    // The metrics form a 2 by 2 grid. weight(1f) on both cards in a row splits the
                    // row width evenly between them.
                    Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            MetricCard(metric = metrics[0], modifier = Modifier.weight(1f))
                            MetricCard(metric = metrics[1], modifier = Modifier.weight(1f))
                        }
                        Row(modifier = Modifier.fillMaxWidth()) {
                            MetricCard(metric = metrics[2], modifier = Modifier.weight(1f))
                            MetricCard(metric = metrics[3], modifier = Modifier.weight(1f))
                        }
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), ) {
                        // Add any additional content you need
                    }
                }
            }
        }
    }
}

/*
 * Dashboard building blocks: a header row, a bill card with a pager, a five-item bottom bar,
 * metric tiles and a notice list. Each one draws what the caller passes in and reports taps back
 * through callbacks, so the caller owns every selection, index and route. The only local state is
 * the header's menu-open flag and decoded images that are remembered per base64 string. Because of
 * that cache, recomposition does not decode the same photo twice. A photo that gives no bitmap
 * falls back to the account icon.
 */
package com.example.puresectapp.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.R
import com.example.puresectapp.screens.base64ToImageBitmap

/**
 * The dashboard header: menu button, the property picker, notifications and the user's avatar.
 * [navController] is taken for the caller's signature; nothing here calls it.
 */
@Composable
fun TopBarHeader(
    userName: String,
    userPhoto: String?,
    onMenuClick: () -> Unit,
    onProfileClick: () -> Unit,
    onPropertyChange: (String) -> Unit,
    onNotificationClick: () -> Unit,
    selectedProperty: String,
    propertyList: List<String>,
    navController: () -> Unit
) {
    // This flag lives only in this header, so a recreated screen starts with the menu closed.
    var expanded by remember { mutableStateOf(false) }
    // Decoded again only when the photo string changes; a bad string gives null and the default
    // avatar.
    val photo = remember(userPhoto) { userPhoto?.let { base64ToImageBitmap(it) } }

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onMenuClick) {
            Icon(Icons.Filled.Menu, contentDescription = "Menu", tint = Color.White)
        }
        // The weight makes this column take all the width left between the menu button and the
        // right-hand icons, which pushes notifications and the avatar to the end.
        Column(modifier = Modifier.weight(1f)) {
            // With an empty name the name line is left out, so only the property picker shows.
            if (userName.isNotEmpty()) {
                Text(userName, color = Color.White, fontWeight = FontWeight.Bold)
            }
            // The Box anchors the DropdownMenu to the button, so the menu opens beneath it.
            Box {
                TextButton(onClick = { expanded = true }) {
                    Text(selectedProperty, color = Color.White)
                    Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = Color.White)
                }
                // Dismissing the menu by tapping outside it or pressing back only closes it and
                // does not call onPropertyChange.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    // Every entry is listed, including the one already selected, and choosing that
                    // one still calls onPropertyChange. Each choice closes the menu before it is
                    // reported. An empty list opens an empty menu.
                    propertyList.forEach { property ->
                        DropdownMenuItem(
                            text = { Text(property) },
                            onClick = {
                                expanded = false
                                onPropertyChange(property)
                            }
                        )
                    }
                }
            }
        }
        IconButton(onClick = onNotificationClick) {
            Icon(Icons.Filled.Notifications, contentDescription = "Notifications", tint = Color.White)
        }
        // Clip comes before clickable, so the touch ripple is cut to the circle. The same modifier
        // serves both the image and the fallback icon, which keeps both at 40 dp.
        val avatarModifier = Modifier.size(40.dp).clip(CircleShape).clickable { onProfileClick() }
        if (photo != null) {
            Image(photo, contentDescription = "Profile", modifier = avatarModifier, contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Filled.AccountCircle, contentDescription = "Profile", tint = Color.White, modifier = avatarModifier)
        }
    }
}

/**
 * One bill with arrows to step through the caller's bills. The arrows only report an index within
 * 0 until [totalItems], so at either end they do nothing.
 */
@Composable
fun BillCard(
    amount: String,
    dueDate: String,
    billType: String,
    onTopBellClick: () -> Unit,
    onPayNowClick: () -> Unit,
    currentIndex: Int,
    totalItems: Int,
    onIndexChange: (Int) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(billType, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 18.sp)
                IconButton(onClick = onTopBellClick) {
                    Icon(Icons.Filled.NotificationsActive, contentDescription = "Bill reminder", tint = colorResource(R.color.primary))
                }
            }
            // The amount and due date are shown exactly as passed, and no formatting happens here.
            Text(amount, fontSize = 26.sp, fontWeight = FontWeight.Bold, color = colorResource(R.color.primary))
            Text("Due: $dueDate", color = Color.Gray)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { if (currentIndex > 0) onIndexChange(currentIndex - 1) }) {
                    Icon(Icons.Filled.ChevronLeft, contentDescription = "Previous bill")
                }
                // The position is shown counting from 1: index 0 of 3 bills reads "1 / 3". With
                // totalItems 0 it reads "1 / 0", and neither arrow reports anything, because 0 > 0
                // and 0 < -1 are both false.
                Text("${currentIndex + 1} / $totalItems")
                // For example, with totalItems 3 and index 1, Next reports 2. At index 2 the test
                // 2 < 2 fails, so the tap does nothing.
                IconButton(onClick = { if (currentIndex < totalItems - 1) onIndexChange(currentIndex + 1) }) {
                    Icon(Icons.Filled.ChevronRight, contentDescription = "Next bill")
                }
                // This weighted spacer pushes Pay Now to the right edge, after the pager controls.
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = onPayNowClick,
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
                ) {
                    Text("Pay Now", color = Color.White)
                }
            }
        }
    }
}

// Index order matters: DashboardScreen routes by position (0 Home … 4 Profile).
private val bottomItems = listOf(
    "Home" to Icons.Filled.Home,
    "Documents" to Icons.AutoMirrored.Filled.Article,
    "Add" to Icons.Filled.AddCircle,
    "Settings" to Icons.Filled.Settings,
    "Profile" to Icons.Filled.Person
)

/** Five fixed items; a tap reports the item's index and the caller decides where it goes. */
@Composable
fun BottomNavigationBar(
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    backgroundColor: Color,
    iconColor: Color
) {
    // An item counts as selected only when its position equals selectedIndex, so a value outside
    // 0..4 highlights nothing.
    NavigationBar(containerColor = backgroundColor) {
        // The selected item is drawn inverted: its icon takes the bar background colour on an
        // iconColor indicator. Unselected icons and all labels use iconColor.
        bottomItems.forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { onItemSelected(index) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = backgroundColor,
                    selectedTextColor = iconColor,
                    indicatorColor = iconColor,
                    unselectedIconColor = iconColor,
                    unselectedTextColor = iconColor
                )
            )
        }
    }
}

/**
 * Holds the content of one tile. The value is display text the caller has already formatted, and
 * it is shown larger above the title.
 */
data class DashboardMetric(
    val icon: ImageVector,
    val title: String,
    val value: String
)

/**
 * The caller's modifier comes first, so a weight or size passed in sets the outer box. The 6 dp
 * padding sits inside that box and makes the gap between neighbouring tiles.
 */
@Composable
fun MetricCard(metric: DashboardMetric, modifier: Modifier) {
    Card(
        modifier = modifier.padding(6.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.primary))
    ) {
        Column(Modifier.padding(12.dp)) {
            Icon(metric.icon, contentDescription = null, tint = Color.White)
            Spacer(Modifier.height(6.dp))
            Text(metric.value, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(metric.title, color = Color.White, fontSize = 14.sp)
        }
    }
}

/** [photo] is a base64 image; an empty or undecodable one shows the default avatar. */
data class Notice(
    val title: String,
    val description: String,
    val userName: String,
    val photo: String
)

@Composable
fun NoticeBoard(notices: List<Notice>, modifier: Modifier, onViewAllNoticeClick: () -> Unit) {
    Column(modifier.fillMaxWidth().padding(horizontal = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Notice Board", modifier = Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onViewAllNoticeClick) {
                Text("View all", color = colorResource(R.color.primary))
            }
        }
        // Every notice is composed at once in a plain Column. The remember inside the loop is tied
        // to each item's position, but it is keyed by the photo string, so a reordered list
        // decodes again instead of reusing another notice's picture.
        notices.forEach { notice ->
            val photo = remember(notice.photo) { base64ToImageBitmap(notice.photo) }
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Start
            ) {
                // A missing bitmap gives a grey icon at the same 36 dp, so the text column lines
                // up in every row.
                if (photo != null) {
                    Image(photo, contentDescription = null, modifier = Modifier.size(36.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                } else {
                    Icon(Icons.Filled.AccountCircle, contentDescription = null, modifier = Modifier.size(36.dp), tint = Color.Gray)
                }
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(notice.title, fontWeight = FontWeight.SemiBold)
                    Text(notice.description, color = Color.DarkGray, fontSize = 14.sp)
                    Text(notice.userName, color = Color.Gray, fontSize = 12.sp)
                }
            }
        }
    }
}

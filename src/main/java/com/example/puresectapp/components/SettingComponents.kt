/*
 * Settings and profile rows: a dropdown picker, a switch row, a read-only field, a switch card and
 * a radio option. The picker, switch row and radio option hold no value of their own: they show
 * what the caller passes and report the user's choice back, so they change only when the caller
 * recomposes with new values. The picker keeps just its menu-open flag. The notification card
 * differs: it keeps its own on/off state seeded once from its argument. In each switch or radio
 * row, the whole row is the tap target, and the inner control only displays.
 */
package com.example.puresectapp.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.R

/** A title and description with a button showing [selectedOption]; it opens the [options]. */
@Composable
fun SettingDropdownItem(
    title: String,
    description: String,
    options: List<String>,
    selectedOption: String,
    onOptionSelected: (String) -> Unit
) {
    // This is only whether the menu is open. The selection itself belongs to the caller.
    var expanded by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(description, color = Color.Gray, fontSize = 13.sp)
        }
        Box {
            // The button shows selectedOption as passed, even if that value is not one of the
            // options.
            OutlinedButton(onClick = { expanded = true }) {
                Text(selectedOption, color = colorResource(R.color.primary))
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Picking an option closes the menu and then reports it, including the option that
                // is already selected.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = {
                            expanded = false
                            onOptionSelected(option)
                        }
                    )
                }
            }
        }
    }
}

/**
 * The whole row is the switch (toggleable, merged), so tapping the title flips it too. The row
 * shows [checked] as given; it changes only when the caller passes a new value.
 */
@Composable
fun SettingToggleItem(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(description, color = Color.Gray, fontSize = 13.sp)
        }
        // The null onCheckedChange makes the Switch display-only. A tap is then handled once, by
        // the row's toggleable, instead of by two targets.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = colorResource(R.color.primary))
        )
    }
}

/** A read-only label and value pair. */
@Composable
fun ProfileInfoField(label: String, value: String) {
    // Only this row's label and value are laid out here, with no own padding, so the caller sets
    // the spacing.
    Column(Modifier.fillMaxWidth()) {
        Text(label, color = Color.Gray, fontSize = 13.sp)
        Text(value, fontSize = 17.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * A card with its own switch, starting at [initiallyOn]. The state lives only in this card while it
 * stays in composition; nothing is saved or sent.
 */
@Composable
fun NotificationCard(title: String, description: String, initiallyOn: Boolean) {
    // This remember has no key, so a later change to initiallyOn is ignored while the card stays
    // composed.
    var on by remember { mutableStateOf(initiallyOn) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // A tap anywhere on the row flips the local state, and the switch below only displays it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = on, role = Role.Switch, onValueChange = { on = it })
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(description, color = Color.Gray, fontSize = 13.sp)
            }
            Switch(
                checked = on,
                onCheckedChange = null,
                colors = SwitchDefaults.colors(checkedTrackColor = colorResource(R.color.primary))
            )
        }
    }
}

/**
 * One radio choice: selected when [label] equals [selectedFrequency]; tapping anywhere on the row
 * reports [label].
 */
@Composable
fun FrequencyOption(
    label: String,
    description: String,
    selectedFrequency: String,
    onFrequencySelect: (String) -> Unit
) {
    // The row is selectable with the RadioButton role, so accessibility services announce it as
    // one radio choice. A tap reports the label even when this option is already the selected one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = label == selectedFrequency,
                role = Role.RadioButton,
                onClick = { onFrequencySelect(label) }
            )
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null onClick leaves handling to the row's selectable, so one tap reports once.
        RadioButton(
            selected = label == selectedFrequency,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = colorResource(R.color.primary))
        )
        Column(Modifier.padding(start = 8.dp)) {
            Text(label, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(description, color = Color.Gray, fontSize = 13.sp)
        }
    }
}

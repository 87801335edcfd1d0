package com.example.puresectapp.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.puresectapp.R

/**
 * The heading row of the login screen: the person logo followed by [value] (the login screen passes
 * an empty string, so only the logo shows).
 */
@Composable
fun NormalTextWithImage(value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.baseline_person),
            contentDescription = null,
            modifier = Modifier.size(64.dp)
        )
        Text(text = value, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = colorResource(R.color.primary))
    }
}

/**
 * A single-line field; [label] is also how the field is found, and [painter] sits at its start.
 */
@Composable
fun MyTextField(label: String, painter: Painter, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = { Icon(painter, contentDescription = null) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Like [MyTextField] but masked; the eye button shows or hides the typed password. The choice is
 * remembered only while the field stays in composition.
 */
@Composable
fun PasswordMyTextField(label: String, painter: Painter, value: String, onValueChange: (String) -> Unit) {
    var visible by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = { Icon(painter, contentDescription = null) },
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                Icon(
                    if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = if (visible) "Hide password" else "Show password"
                )
            }
        },
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
fun ButtonComponent(value: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primary))
    ) {
        Text(value, fontSize = 18.sp, color = Color.White)
    }
}

// Only a label: there is no password-reset flow behind it.
@Composable
fun ForgotComponent(value: String) {
    Text(text = value, color = Color.Gray, fontSize = 14.sp)
}

@Composable
fun DividerComponent() {
    HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), color = Color.LightGray)
}

/**
 * "Don't have an account? register" when [tryingToLogin], else the way back to login; only the
 * last word is clickable and calls [onTextSelected].
 */
@Composable
fun ClickableLoginText(tryingToLogin: Boolean, onTextSelected: () -> Unit) {
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text(if (tryingToLogin) "Don't have an account?" else "Already have an account?", color = Color.Gray)
        Spacer(Modifier.width(4.dp))
        Text(
            text = if (tryingToLogin) "register" else "login",
            color = colorResource(R.color.primary),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onTextSelected() }
        )
    }
}

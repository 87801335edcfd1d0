/*
 * Entry activity: on creation it hands the whole window to the Compose tree rooted at MainScreens,
 * with no other setup.
 */
package com.example.puresectapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.puresectapp.mainscreen.MainScreens

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainScreens() }
    }
}

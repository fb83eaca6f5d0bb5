/*
 * Entry activity that lets the app draw edge to edge, then builds its whole screen from the
 * RenreRoRoot composable.
 */
package com.renrero.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renrero.app.ui.nav.RenreRoRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { RenreRoRoot() }
    }
}

/*
 * Defines the app's colour constants and a dark Material 3 scheme built from them; RenreRoTheme
 * applies that scheme to whatever content it wraps.
 */
package com.renrero.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val volt = Color(0xFFD6FF3F)
val Ink = Color(0xFF07080A)
val Panel = Color(0xFF161A20)
val DoneGreen = Color(0xFF22C55E)
val SkipRed = Color(0xFFEF4444)
val futureBlue = Color(0xFF3B9BFF)
val Amber = Color(0xFFF59E0B)

/**
 * Only the listed roles are set here; darkColorScheme supplies its own defaults for every other
 * role.
 */
private val scheme = darkColorScheme(
    primary = volt,
    onPrimary = Ink,
    secondary = futureBlue,
    background = Ink,
    onBackground = Color(0xFFF4F5F2),
    surface = Panel,
    onSurface = Color(0xFFF4F5F2),
    error = SkipRed,
)

@Composable
fun RenreRoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = scheme, content = content)
}

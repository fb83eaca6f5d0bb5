/*
 * Shows the programs screen for a navigation entry; its technique callback navigates to a fixed
 * route, so it always opens the squat technique.
 */
package com.renrero.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renrero.app.ui.screens.ProgramsScreen

internal class ProgramsDestination(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ProgramsScreen(onOpenTechnique = { nav.navigate("technique/squat") })
    }
}

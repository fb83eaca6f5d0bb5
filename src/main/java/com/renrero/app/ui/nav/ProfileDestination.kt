/*
 * Shows the profile screen for a navigation entry, passing the shared state's current profile and
 * saving changes through the view model.
 */
package com.renrero.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.renrero.app.data.model.CoachState
import com.renrero.app.ui.CoachViewModel
import com.renrero.app.ui.screens.ProfileScreen

internal class ProfileDestination(private val vm: CoachViewModel, private val state: State<CoachState>) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Read inside composition, so state changes recompose the screen.
        val profile = state.value.profile
        ProfileScreen(profile = profile, onChange = vm::saveProfile)
    }
}

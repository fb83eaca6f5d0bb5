/*
 * Shows the session picked by the route's id argument, with that day's technique log entries, and
 * routes start, finish, photo deletion and navigation actions to the view model and nav
 * controller.
 */
package com.renrero.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renrero.app.data.model.CoachState
import com.renrero.app.ui.CoachViewModel
import com.renrero.app.ui.screens.SessionScreen

internal class SessionDestination(private val vm: CoachViewModel, private val nav: NavHostController, private val state: State<CoachState>) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val id = entry.arguments?.getString("id")
        val session = state.value.sessions.firstOrNull { it.id == id }
        // If no session matches the id, the filter keeps nothing; otherwise it keeps log entries
        // whose training day equals the session's epoch day.
        val dayPhotos = state.value.techniqueLog.filter { session != null && it.trainingDay() == session.epochDay }
        // One training day per entry with a photo path; repeats are kept.
        val allPhotoDays = state.value.techniqueLog.filter { it.photoPath != null }.map { it.trainingDay() }
        SessionScreen(
            session = session,
            photos = dayPhotos,
            onStart = vm::start,
            onFinish = vm::finish,
            onTechnique = { nav.navigate("technique/$it") },
            onDeleteDay = PhotosDayDeleter(vm)::invoke,
            onDeleteRange = vm::deletePhotosRange,
            onDeleteAll = vm::deleteAllPhotos,
            allPhotoDays = allPhotoDays,
            onBack = { nav.popBackStack() },
        )
    }
}

package com.renrero.app.ui.nav

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.renrero.app.data.model.CoachState
import com.renrero.app.data.model.UserProfile
import com.renrero.app.ui.CoachViewModel
import com.renrero.app.ui.screens.HomeScreen
import com.renrero.app.ui.screens.OnboardingScreen
import com.renrero.app.ui.screens.ScheduleScreen
import com.renrero.app.ui.screens.TechniqueScreen
import com.renrero.app.ui.theme.RenreRoTheme

/** The app's root: onboarding until there is a profile, then the screens behind a bottom row. */
@Composable
fun RenreRoRoot() {
    RenreRoTheme {
        val vm: CoachViewModel = viewModel()
        val ready by vm.ready.collectAsState()
        val state = vm.state.collectAsState()
        // Back in the foreground: the days missed meanwhile become SKIPPED.
        LifecycleEventEffect(Lifecycle.Event.ON_START) { vm.refresh() }
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding()) {
                // Nothing is routed before the saved state is read, so a returning user never
                // sees onboarding.
                if (!ready) return@Column
                if (state.value.profile == null) Onboarding(vm) else AppNavHost(vm, state)
            }
        }
    }
}

@Composable
private fun Onboarding(vm: CoachViewModel) {
    // The form reports its draft as it is edited; only the button saves it, and the saved
    // profile brings up home.
    var draft by remember { mutableStateOf<UserProfile?>(null) }
    OnboardingScreen(onChange = { draft = it }, showContinue = true, onContinue = { draft?.let(vm::saveProfile) })
}

@Composable
private fun AppNavHost(vm: CoachViewModel, state: State<CoachState>) {
    val nav = rememberNavController()
    Column {
        NavHost(nav, startDestination = "home", modifier = Modifier.weight(1f)) {
            composable("home") {
                HomeScreen(
                    state = state.value,
                    onOpenSession = { nav.navigate("session/$it") },
                    onStart = { vm.start(it) },
                    onFinish = { vm.finish(it) },
                    onTechnique = { nav.navigate("technique/$it") },
                )
            }
            composable("session/{id}") { with(SessionDestination(vm, nav, state)) { invoke(it) } }
            composable("profile") { with(ProfileDestination(vm, state)) { invoke(it) } }
            composable("programs") { with(ProgramsDestination(nav)) { invoke(it) } }
            composable("schedule") { ScheduleScreen(state.value.sessions) { nav.navigate("session/$it") } }
            composable("technique/{key}") {
                TechniqueScreen(
                    initialKey = it.arguments?.getString("key") ?: "squat",
                    log = state.value.techniqueLog,
                    onFaultPhoto = { key, report, path -> vm.logTechnique(key, report, path) },
                )
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            listOf("Home" to "home", "Schedule" to "schedule", "Programs" to "programs", "Profile" to "profile")
                .forEach { (label, route) ->
                    TextButton(onClick = { nav.navigate(route) { popUpTo("home"); launchSingleTop = true } }) { Text(label) }
                }
        }
    }
}

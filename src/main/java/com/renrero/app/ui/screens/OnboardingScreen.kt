/*
 * Runs a one-screen setup form whose fields live in local Compose state, seeded once from initial
 * or from fixed defaults. Each recomposition rebuilds a UserProfile draft from that state and
 * hands it to the caller after a pause in editing. Free-day rows keep their own time text and send
 * back only parsed slots, which replace the entry at the same list position. Numeric fields share
 * one slider helper.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrero.app.data.model.DaySlot
import com.renrero.app.data.model.Gender
import com.renrero.app.data.model.StrengthLevel
import com.renrero.app.data.model.UserProfile
import com.renrero.app.data.model.formatHm
import com.renrero.app.data.model.oneDecimal
import com.renrero.app.data.model.parseHm
import com.renrero.app.data.model.weekdayName
import com.renrero.app.ui.theme.volt
import kotlinx.coroutines.delay

/**
 * Single-page (scrollable) setup form. Edits are collected into a draft profile that is reported
 * via [onChange] about 350 ms after the last change; when [showContinue] is set, a button at the
 * bottom reports the draft immediately and then calls [onContinue].
 */
@Composable
fun OnboardingScreen(
    initial: UserProfile? = null,
    onChange: (UserProfile) -> Unit,
    showContinue: Boolean = false,
    onContinue: () -> Unit = {},
) {
    // remember has no key, so these values are read from initial only on first composition; a
    // later initial does not reset fields the user already has.
    var name by remember { mutableStateOf(initial?.name ?: "") }
    var height by remember { mutableIntStateOf(initial?.heightCm ?: 175) }
    var weight by remember { mutableFloatStateOf(initial?.weightKg ?: 75f) }
    var age by remember { mutableIntStateOf(initial?.age ?: 28) }
    var gender by remember { mutableStateOf(initial?.gender ?: Gender.MALE) }
    var strength by remember { mutableStateOf(initial?.strength ?: StrengthLevel.BEGINNER) }
    var freeDays by remember {
        // Sunday sorts first, e.g. days 1..7 become 7,1,2,3,4,5,6. The row index in this list is
        // what DayRow updates write back to, so the order must not change while editing.
        mutableStateOf((initial?.days ?: DaySlot.defaults()).sortedWith(compareBy { displayOrder(it.dayOfWeek) }))
    }
    var gym by remember { mutableStateOf(initial?.gym ?: false) }
    var bars by remember { mutableStateOf(initial?.bars ?: false) }

    val draft = UserProfile(
        name = name.ifBlank { "Athlete" },
        heightCm = height,
        weightKg = weight,
        age = age,
        gender = gender,
        strength = strength,
        days = freeDays,
        gym = gym,
        bars = if (gym) false else bars, // bars are ignored when a gym is available
    )
    // Debounced report: only passed on after editing pauses, so a half-typed hour ("08:0") is
    // never reported. Re-keyed on every change, so each keystroke restarts the wait.
    LaunchedEffect(draft) { delay(350); onChange(draft) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("RENRERO", style = MaterialTheme.typography.labelLarge, color = volt)
        OutlinedTextField(name, { name = it }, label = { Text("Name") }, modifier = Modifier.fillMaxWidth())

        // Slider values are floats; toInt truncates, so 175.8 becomes 175 cm. Weight keeps the raw
        // float and only its label is shown to one decimal.
        LabeledSlider("Height ${height} cm", height.toFloat(), 140f..210f) { height = it.toInt() }
        LabeledSlider("Weight ${weight.oneDecimal()} kg", weight, 40f..160f) { weight = it }
        LabeledSlider("Age $age", age.toFloat(), 16f..80f) { age = it.toInt() }

        Text("Gender")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Gender.entries.forEach { g ->
                FilterChip(selected = gender == g, onClick = { gender = g }, label = { Text(g.name) })
            }
        }
        Text("Strength")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StrengthLevel.entries.forEach { s ->
                FilterChip(selected = strength == s, onClick = { strength = s }, label = { Text(s.name) })
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Checking Gym also clears bars, so the bars box comes back unchecked if Gym is later
            // unticked.
            Checkbox(gym, { gym = it; if (it) bars = false })
            Text("Gym")
        }
        // The bars option is hidden while Gym is on, matching the draft, which forces bars to
        // false in that case.
        if (!gym) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(bars, { bars = it })
                Text("Horizontal and parallel bars")
            }
        }
        Text("Free hours", style = MaterialTheme.typography.titleMedium)
        // A fresh list is assigned rather than mutating the old one, so the state sees a new
        // value, recomposes and changes the draft key.
        freeDays.forEachIndexed { i, slot ->
            DayRow(slot) { updated ->
                freeDays = freeDays.toMutableList().also { it[i] = updated }
            }
        }

        // Calls onChange directly, skipping the 350 ms wait, so the caller holds the latest draft
        // before onContinue runs; the pending debounced call may still fire afterwards with the
        // same draft.
        if (showContinue) Button({ onChange(draft); onContinue() }, Modifier.fillMaxWidth()) {
            Text("Get the program")
        }
    }
}

/**
 * One free-day row. The on/off Switch is driven by the slot itself, while the start/end times are
 * local editable strings; only input that parses with [parseHm] is passed to [onChange].
 */
@Composable
private fun DayRow(slot: DaySlot, onChange: (DaySlot) -> Unit) {
    // Keyed on the day, so the typed text survives the slot updates this row triggers; the text is
    // not re-read when only the slot's minutes change.
    var start by remember(slot.dayOfWeek) { mutableStateOf(formatHm(slot.startMinutes)) }
    var end by remember(slot.dayOfWeek) { mutableStateOf(formatHm(slot.endMinutes)) }
    // start and end are remembered outside the enabled branch, so text typed before switching a
    // day off reappears when it is switched back on.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Text(weekdayName(slot.dayOfWeek), modifier = Modifier.weight(1f))
            // Toggling only flips enabled; the stored start and end minutes are kept.
            Switch(slot.enabled, { onChange(slot.copy(enabled = it)) })
        }
        if (slot.enabled) Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The text updates on every keystroke, but text that parseHm rejects leaves the slot
            // unchanged, so the last valid time stays in the profile.
            OutlinedTextField(
                start, { start = it; parseHm(it)?.let { m -> onChange(slot.copy(startMinutes = m)) } },
                label = { Text("From") }, modifier = Modifier.width(140.dp), singleLine = true,
            )
            Text("–")
            // Same rule as the start field: only input that parses replaces endMinutes.
            OutlinedTextField(
                end, { end = it; parseHm(it)?.let { m -> onChange(slot.copy(endMinutes = m)) } },
                label = { Text("To (next day)") }, modifier = Modifier.width(140.dp), singleLine = true,
            )
        }
    }
}

/**
 * Shows a label above a continuous Slider limited to range, with no steps, so callers round the
 * value themselves if they need whole numbers.
 */
@Composable
fun LabeledSlider(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Column {
        Text(label)
        Slider(value, onChange, valueRange = range)
    }
}

/** Sort key for days of week: Sunday (7) sorts first, the other days keep their number. */
private fun displayOrder(dayOfWeek: Int): Int = if (dayOfWeek == 7) 0 else dayOfWeek

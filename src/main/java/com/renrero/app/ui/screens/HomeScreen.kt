/*
 * Renders the home screen from a CoachState. It keeps upcoming and in-progress sessions, sorts
 * them by day, and picks a featured session for today plus a list of the next five. Every user
 * action goes back out through the callbacks, carrying a session id or a technique key, so the
 * screen changes no state itself. SessionCard draws each session as a tappable panel, and
 * statusColor sets the colour of its status label.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renrero.app.data.model.CoachState
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.displayName
import com.renrero.app.ui.theme.Amber
import com.renrero.app.ui.theme.DoneGreen
import com.renrero.app.ui.theme.Panel
import com.renrero.app.ui.theme.SkipRed
import com.renrero.app.ui.theme.futureBlue
import com.renrero.app.ui.theme.volt
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun HomeScreen(
    state: CoachState,
    onOpenSession: (String) -> Unit,
    onStart: (String) -> Unit,
    onFinish: (String) -> Unit,
    onTechnique: (String) -> Unit,
) {
    // Today's date as an epoch day, in the device's default time zone, so it can be compared
    // directly with each session's epochDay.
    val today = LocalDate.now().toEpochDay()
    val profile = state.profile
    // sortedBy is stable, so sessions on the same day keep their original list order.
    val upcoming = state.sessions
        .filter { it.status == SessionStatus.UPCOMING || it.status == SessionStatus.IN_PROGRESS }
        .sortedBy { it.epochDay }
    // Holds fewer than five items when fewer sessions remain, and is empty when none do.
    val next5 = upcoming.take(5)
    // Today's session is searched in the whole list, so earlier unfinished sessions can't hide it.
    // With no session dated today, it falls back to an in-progress session among the next five.
    val todaySession = upcoming.firstOrNull { it.epochDay == today }
        ?: next5.firstOrNull { it.status == SessionStatus.IN_PROGRESS }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
    ) {
        Text("RENRERO", color = volt, style = MaterialTheme.typography.labelLarge)
        Text(profile?.name ?: "Athlete", style = MaterialTheme.typography.headlineLarge)
        Spacer(Modifier.height(20.dp))

        // A null here means no session is dated today and none of the next five is in progress.
        if (todaySession == null) {
            Text("Rest")
        } else {
            SessionCard(todaySession, featured = true, onOpen = { onOpenSession(todaySession.id) })
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A session has exactly one status, so at most one of Start and Finish appears.
                if (todaySession.status == SessionStatus.UPCOMING) {
                    Button(onClick = { onStart(todaySession.id) }) { Text("Start") }
                }
                if (todaySession.status == SessionStatus.IN_PROGRESS) {
                    Button(onClick = { onFinish(todaySession.id) }) { Text("Finish") }
                }
                // Uses the first exercise that has a formKey. If no exercise has one, the key is
                // "squat".
                OutlinedButton(onClick = {
                    val exercise = todaySession.exercises.firstOrNull { it.formKey != null }
                    val key = exercise?.formKey ?: "squat"
                    onTechnique(key)
                }) { Text("Technique") }
            }
        }

        Spacer(Modifier.height(28.dp))
        Text("Next 5", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(8.dp))
        // The featured session is not removed from this list, so it can appear again here.
        next5.forEach { session ->
            SessionCard(session, featured = false, onOpen = { onOpenSession(session.id) })
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
fun SessionCard(session: TrainingSession, featured: Boolean, onOpen: () -> Unit) {
    val color = statusColor(session.status)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Panel)
            .clickable(onClick = onOpen)
            .padding(16.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                session.type.displayName(),
                style = if (featured) {
                    MaterialTheme.typography.headlineMedium
                } else {
                    MaterialTheme.typography.titleMedium
                },
            )
            // Shows the raw enum name, for example "IN_PROGRESS".
            Text(
                session.status.name,
                color = color,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // Uses the default locale, giving for example "Mon 3 Mar". A non-blank windowLabel such as
        // "AM" gives "Mon 3 Mar · AM". A blank label adds no separator.
        val dateLine = session.date.format(DateTimeFormatter.ofPattern("EEE d MMM")) +
            if (session.windowLabel.isBlank()) "" else " · " + session.windowLabel
        Text(dateLine, color = Color(0xFF9AA3AD))
    }
}

/**
 * The when has no else branch, so adding a SessionStatus value will not compile until it gets a
 * colour here.
 */
fun statusColor(status: SessionStatus): Color = when (status) {
    SessionStatus.DONE -> DoneGreen
    SessionStatus.SKIPPED -> SkipRed
    SessionStatus.UPCOMING -> futureBlue
    SessionStatus.IN_PROGRESS -> Amber
}

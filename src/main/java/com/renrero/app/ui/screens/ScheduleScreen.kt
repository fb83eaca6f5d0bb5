package com.renrero.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrero.app.data.model.TrainingSession
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/** The plan and its history as month grids, oldest month first; a day opens its session. */
@Composable
fun ScheduleScreen(sessions: List<TrainingSession>, onOpenSession: (String) -> Unit) {
    val byDay = sessions.groupBy { it.epochDay }
    val months = sessions.map { YearMonth.from(it.date) }.toSortedSet()
    LazyColumn(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        months.forEach { month ->
            item { Text(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")), style = MaterialTheme.typography.titleLarge) }
            scheduleMonthItem(month, byDay, onOpenSession)
        }
    }
}

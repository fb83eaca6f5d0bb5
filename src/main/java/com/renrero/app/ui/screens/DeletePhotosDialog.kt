/*
 * Shows a confirmation dialog for deleting food photos, where the user picks one of three scopes
 * with chips and then a day, a from/to pair, or nothing, from the given epoch days. The selection
 * lives in remembered Compose state inside DeletePhotosDialog. DayChips only draws a scrollable
 * row of day chips and reports taps back through a callback. Confirming calls exactly one delete
 * callback for the current scope and then onDismiss.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun DeletePhotosDialog(
    days: List<Long>,
    onDeleteDay: (Long) -> Unit,
    onDeleteRange: (Long, Long) -> Unit,
    onDeleteAll: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Labels use the default locale, so an epoch day shows as something like "Tue 4 Jun".
    val fmt = DateTimeFormatter.ofPattern("EEE d MMM")
    // Duplicates are dropped and the days are ordered newest first, so firstOrNull is the latest
    // photo day and lastOrNull is the earliest.
    val sorted = days.distinct().sortedDescending()
    var scope by remember { mutableStateOf(Scope.DAY) }
    // Defaults to the newest day, or to today's epoch day when the list is empty. Because of
    // remember, these start values are computed only once, so a later change in days does not
    // reset the selections.
    var day by remember { mutableStateOf(sorted.firstOrNull() ?: LocalDate.now().toEpochDay()) }
    // The range starts out covering every photo day. For example, days [19000, 19002, 19000] give
    // from 19000 and to 19002.
    var from by remember { mutableStateOf(sorted.lastOrNull() ?: day) }
    var to by remember { mutableStateOf(sorted.firstOrNull() ?: day) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                when (scope) {
                    Scope.DAY -> onDeleteDay(day)
                    // from and to are passed as chosen, in either order, because the two rows are
                    // picked independently.
                    Scope.RANGE -> onDeleteRange(from, to)
                    Scope.ALL -> onDeleteAll()
                }
                onDismiss()
            }) { Text("Delete") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Delete food photos") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    FilterChip(
                        selected = scope == Scope.DAY,
                        onClick = { scope = Scope.DAY },
                        label = { Text("One day") },
                    )
                    FilterChip(
                        selected = scope == Scope.RANGE,
                        onClick = { scope = Scope.RANGE },
                        label = { Text("Date range") },
                    )
                    FilterChip(
                        selected = scope == Scope.ALL,
                        onClick = { scope = Scope.ALL },
                        label = { Text("All photos") },
                    )
                }
                // Only the rows for the active scope are shown. ALL shows just the scope chips
                // above.
                if (scope == Scope.DAY) {
                    DayChips(sorted, day, fmt) { day = it }
                }
                if (scope == Scope.RANGE) {
                    Text("From")
                    DayChips(sorted, from, fmt) { from = it }
                    Text("To")
                    DayChips(sorted, to, fmt) { to = it }
                }
            }
        },
    )
}

/**
 * Renders one chip per epoch day, formatted with fmt, and marks the chip equal to selected. The
 * caller owns the selection and updates it in onSelect.
 */
@Composable
private fun DayChips(
    days: List<Long>,
    selected: Long,
    fmt: DateTimeFormatter,
    onSelect: (Long) -> Unit,
) {
    // Horizontal scrolling lets a long list of days extend past the dialog's width.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With no photo days, offer today as the only choice
        (if (days.isEmpty()) listOf(LocalDate.now().toEpochDay()) else days).forEach { epoch ->
            FilterChip(
                selected = selected == epoch,
                onClick = { onSelect(epoch) },
                label = { Text(LocalDate.ofEpochDay(epoch).format(fmt)) },
            )
        }
    }
}

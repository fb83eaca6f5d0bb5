/*
 * Adds one lazy-list item that draws a month as a Sunday-first calendar grid, coloring each day
 * cell from the sessions grouped under that day and forwarding taps to onOpenSession. The caller's
 * byDay map is looked up with LocalDate.toEpochDay(), so its keys must be epoch days. The weekday
 * header and all week rows sit inside a single item, so the whole month scrolls as one unit.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.displayName
import com.renrero.app.ui.theme.Amber
import com.renrero.app.ui.theme.DoneGreen
import com.renrero.app.ui.theme.Panel
import com.renrero.app.ui.theme.SkipRed
import com.renrero.app.ui.theme.futureBlue
import java.time.LocalDate
import java.time.YearMonth

/**
 * A day with no entry in byDay gets an empty list, so it has no status border, no label and is not
 * clickable.
 */
internal fun LazyListScope.scheduleMonthItem(
    month: YearMonth,
    byDay: Map<Long, List<TrainingSession>>,
    onOpenSession: (String) -> Unit
) {
    run {
        val today = LocalDate.now()
        val first = month.atDay(1)
        // DayOfWeek.value runs Monday=1 to Sunday=7, so modulo 7 turns Sunday into 0 and leaves
        // the rest; a month starting on Wednesday (3) gets three leading blanks.
        val startDow = (first.dayOfWeek.value % 7) // Sunday=0..Saturday=6
        val days = month.lengthOfMonth()
        item {
            Row(Modifier.fillMaxWidth()) {
                listOf("S","M","T","W","T","F","S").forEach {
                    Text(it, modifier = Modifier.weight(1f), fontSize = 12.sp, textAlign = TextAlign.Center, color = Color(0xFF9AA3AD))
                }
            }
            // Leading empty cells so the first day lands under its weekday
            val cells = (List(startDow) { null } + (1..days).map { month.atDay(it) })
            // A 30-day month starting on Saturday has 6 blanks plus 30 days, which is 36 cells:
            // five full weeks and a last chunk of one cell, padded by the filler boxes below.
            cells.chunked(7).forEach { week ->
                Row(
                    Modifier.fillMaxWidth()
                ) {
                    week.forEach { date ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .padding(3.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            if (date != null) {
                                val daySessions = byDay[date.toEpochDay()].orEmpty()
                                // Red is shown only when at least one session is SKIPPED and none
                                // is DONE, IN_PROGRESS or UPCOMING.
                                val skippedBadge = daySessions.any { it.status == SessionStatus.SKIPPED } &&
                                    daySessions.none { it.status == SessionStatus.DONE || it.status == SessionStatus.UPCOMING || it.status == SessionStatus.IN_PROGRESS }
                                // The checks run in priority order: skipped-only red, then DONE
                                // green, then IN_PROGRESS amber, then UPCOMING blue. For example,
                                // a day with one DONE and one SKIPPED session is green, because
                                // skippedBadge is false.
                                val status = when {
                                    skippedBadge -> SkipRed
                                    daySessions.any { it.status == SessionStatus.DONE } -> DoneGreen
                                    daySessions.any { it.status == SessionStatus.IN_PROGRESS } -> Amber
                                    daySessions.any { it.status == SessionStatus.UPCOMING } -> futureBlue
                                    else -> Color.Transparent
                                }
                                // The status border and the today outline are applied
                                // independently, so the current day can carry both.
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Panel, RoundedCornerShape(8.dp))
                                        .then(
                                            if (status != Color.Transparent) Modifier.border(2.dp, status, shape = RoundedCornerShape(8.dp))
                                            else Modifier
                                        )
                                        .then(
                                            if (date == today) Modifier.border(1.dp, Amber, shape = RoundedCornerShape(8.dp))
                                            else Modifier
                                        )
                                        .clickable(enabled = daySessions.isNotEmpty()) {
                                            // Opens the session with the largest epochDay. If
                                            // several sessions share that value, maxByOrNull keeps
                                            // the first of them in list order.
                                            daySessions.maxByOrNull { it.epochDay }?.let { s -> onOpenSession(s.id) }
                                        }
                                        .padding(4.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(date.dayOfMonth.toString(), fontSize = 12.sp)
                                    // The label comes from the first session in list order, cut to
                                    // four characters and tinted with the day's status color.
                                    daySessions.firstOrNull()?.let { s ->
                                        Text(s.type.displayName().take(4), fontSize = 9.sp, color = status)
                                    }
                                }
                            }
                        }
                    }
                    // Ensure each row has 7 equal cells
                    repeat(7 - week.size) { Box(Modifier.weight(1f)) }
                }
            }
        }
    }
}

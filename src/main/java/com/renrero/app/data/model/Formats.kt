package com.renrero.app.data.model

import java.time.DayOfWeek
import java.util.Locale

/** Minutes from midnight as "HH:MM", e.g. 605 -> "10:05". */
fun formatHm(minutes: Int): String = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60)

/**
 * "HH:MM" (or "H:MM") back to minutes from midnight; null for anything else, so a half-typed
 * "08:0" or an hour past 23 is not taken.
 */
fun parseHm(text: String): Int? {
    val match = Regex("""(\d{1,2}):(\d{2})""").matchEntire(text.trim()) ?: return null
    val (h, m) = match.destructured.toList().map { it.toInt() }
    return if (h in 0..23 && m in 0..59) h * 60 + m else null
}

/** 1 = Monday … 7 = Sunday, as in [DaySlot.dayOfWeek]. */
fun weekdayName(dayOfWeek: Int): String =
    DayOfWeek.of(dayOfWeek).name.lowercase().replaceFirstChar { it.uppercase() }

fun Float.oneDecimal(): String = String.format(Locale.ROOT, "%.1f", this)

/** The workout type as the screens show it, e.g. "Chest". */
fun WorkoutType.displayName(): String = name.lowercase().replaceFirstChar { it.uppercase() }

package com.renrero.app.data.model

import kotlinx.serialization.Serializable

/**
 * One week-grid cell: a weekday + its time range,
 * both stored as minutes-from-midnight.
 * Disabled days are days off.
 *
 * `dayOfWeek` runs from MONDAY=1 to SUNDAY=7.
 */
@Serializable
data class DaySlot(
    val dayOfWeek: Int,            // 1 = Monday … 7 = Sunday
    val enabled: Boolean = true,
    val startMinutes: Int = 600,   // 10:00
    val endMinutes: Int = 720,     // 12:00
) {
    /** Length of the slot in whole minutes (end - start), 0 if inverted. */
    val durationMin: Int get() = (endMinutes - startMinutes).coerceAtLeast(0)

    /**
     * An inverted range prints as stored, even though durationMin reports 0 for it.
     */
    fun format(): String = "${formatHm(startMinutes)} - ${formatHm(endMinutes)}"

    /**
     * The list starts with Sunday (7), then Monday to Saturday, so anything that needs weekday
     * order must sort by dayOfWeek. All seven days are enabled, and each slot lasts 120 minutes
     * (for example 1200 to 1320).
     */
    companion object {
        /** Default week: mornings Monday to Friday, evenings Saturday and Sunday. */
        fun defaults(): List<DaySlot> = listOf(
            DaySlot(dayOfWeek = 7, enabled = true, startMinutes = 20 * 60, endMinutes = 22 * 60),
            DaySlot(dayOfWeek = 1, enabled = true, startMinutes = 10 * 60, endMinutes = 12 * 60),
            DaySlot(dayOfWeek = 2, enabled = true, startMinutes = 10 * 60, endMinutes = 12 * 60),
            DaySlot(dayOfWeek = 3, enabled = true, startMinutes = 10 * 60, endMinutes = 12 * 60),
            DaySlot(dayOfWeek = 4, enabled = true, startMinutes = 10 * 60, endMinutes = 12 * 60),
            DaySlot(dayOfWeek = 5, enabled = true, startMinutes = 10 * 60, endMinutes = 12 * 60),
            DaySlot(dayOfWeek = 6, enabled = true, startMinutes = 20 * 60, endMinutes = 22 * 60),
        )
    }
}

package com.renrero.app.data.model

import java.time.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class TrainingSession(
    val id: String,
    val epochDay: Long,
    val type: WorkoutType,
    val title: String,
    val durationMin: Int,
    val status: SessionStatus,
    val exercises: List<PlannedExercise>,
    val startedAt: Long? = null,
    val finishedAt: Long? = null,
    /**
     * Human-readable start window label; empty when none is set.
     */
    val windowLabel: String = "",
    /**
     * Start time as minute of the day; 0 when not set.
     */
    val startMinutes: Int = 0,
) {
    /**
     * Recomputed from epochDay on each read; having no backing field, it stays out of the
     * serialized form and needs no LocalDate serializer.
     */
    val date: LocalDate get() = LocalDate.ofEpochDay(epochDay)
}

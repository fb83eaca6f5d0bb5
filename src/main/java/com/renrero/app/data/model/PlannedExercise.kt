/*
 * Holds one planned exercise as serializable data, with reps kept as free text and rest in
 * seconds.
 */
package com.renrero.app.data.model

import kotlinx.serialization.Serializable

/**
 * Decoded input may leave out formKey and notes, since both have defaults.
 */
@Serializable
data class PlannedExercise(
    val id: String,
    val name: String,
    val type: WorkoutType,
    val sets: Int,
    val reps: String,
    val restSec: Int,
    val cues: List<String>,
    val equipment: String,
    val formKey: String? = null,
    val notes: String = "",
)

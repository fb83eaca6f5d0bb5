package com.renrero.app.data.model

import kotlinx.serialization.Serializable

/**
 * The whole coach state: the user profile (if set up), the training
 * sessions and the technique log.
 */
@Serializable
data class CoachState(
    val profile: UserProfile? = null,
    val sessions: List<TrainingSession> = emptyList(),
    val techniqueLog: List<TechniqueLogEntry> = emptyList(),
)

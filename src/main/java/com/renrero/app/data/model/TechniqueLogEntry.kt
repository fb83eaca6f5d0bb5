package com.renrero.app.data.model

import java.time.Instant
import java.time.ZoneId
import kotlinx.serialization.Serializable

/**
 * Defaults let stored entries without the later fields still decode. An epochDay of 0 means the
 * day comes from timestamp in the device zone.
 */
@Serializable
data class TechniqueLogEntry(
    val id: String,
    val timestamp: Long,
    val formKey: String,
    val exerciseName: String,
    val score: Int,
    val amplitudeNote: String,
    val issues: List<String>,
    val sessionId: String? = null,
    val photoPath: String? = null,
    /** The day of the check itself; 0 = taken from [timestamp]. */
    val epochDay: Long = 0L,
) {
    /** The day of the check: [epochDay], or the day of [timestamp]. */
    fun trainingDay(): Long =
        if (epochDay != 0L) epochDay
        else Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()
}

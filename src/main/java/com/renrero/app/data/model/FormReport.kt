package com.renrero.app.data.model

/** One finding of a form check: how bad it is, what to tell the user and the angle behind it. */
data class FormIssue(
    val severity: Severity,
    val message: String,
    val joint: String,
    val angle: Int?,
    val targetRange: String,
) {
    enum class Severity { OK, WARN, BAD }
}

/**
 * The result of one form check. [tracking] is false when the pose doesn't fit the exercise (too
 * few landmarks, the wrong posture), so the report says nothing about the user's form.
 */
data class FormReport(
    val exerciseName: String,
    val score: Int,
    val issues: List<FormIssue>,
    val amplitudeNote: String,
    val tracking: Boolean = true,
) {
    fun hasFault(): Boolean = issues.any { it.severity != FormIssue.Severity.OK }
}

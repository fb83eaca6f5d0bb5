package com.renrero.app.data.engine

import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.UserProfile
import com.renrero.app.data.model.WorkoutType
import com.renrero.app.data.model.displayName

/** Lays the profile's free hours out as sessions and moves them through their statuses. */
object WorkoutPlanner {

    /** The strength types that ExerciseLibrary plans, taken in turn day after day. */
    val programTypes = listOf(
        WorkoutType.CHEST, WorkoutType.LEGS, WorkoutType.ARMS, WorkoutType.ABS, WorkoutType.GENERAL,
    )

    /** Four weeks ahead, today included. */
    private const val HORIZON_DAYS = 28

    /**
     * The sessions in [past] stay as history; every trainable day from [today] on that history
     * leaves free gets one UPCOMING session, sized to that weekday's slot.
     */
    fun generateHorizon(profile: UserProfile, today: Long, past: List<TrainingSession>): List<TrainingSession> {
        val taken = past.map { it.epochDay }.toSet()
        val days = (today until today + HORIZON_DAYS).filter { profile.canTrain(it) && it !in taken }
        val planned = days.mapIndexed { i, day ->
            // canTrain only holds for a day with a slot.
            val slot = profile.slotFor(day)!!
            val type = programTypes[i % programTypes.size]
            TrainingSession(
                // One session a day, so the day makes the id unique in the plan.
                id = "session-$day",
                epochDay = day,
                type = type,
                title = "${type.displayName()} workout",
                durationMin = slot.durationMin,
                status = SessionStatus.UPCOMING,
                exercises = ExerciseLibrary.pick(type, profile, slot.durationMin),
                windowLabel = slot.format(),
                startMinutes = slot.startMinutes,
            )
        }
        return (past + planned).sortedBy { it.epochDay }
    }

    /**
     * UPCOMING sessions dated before [today] become SKIPPED. An IN_PROGRESS one from an earlier day
     * stays, so it can still be finished.
     */
    fun applySkips(sessions: List<TrainingSession>, profile: UserProfile, today: Long): List<TrainingSession> =
        sessions.map {
            if (it.status == SessionStatus.UPCOMING && it.epochDay < today) it.copy(status = SessionStatus.SKIPPED)
            else it
        }

    fun startSession(session: TrainingSession, now: Long): TrainingSession =
        session.copy(status = SessionStatus.IN_PROGRESS, startedAt = now)

    fun finishSession(session: TrainingSession, now: Long): TrainingSession =
        session.copy(status = SessionStatus.DONE, finishedAt = now)
}

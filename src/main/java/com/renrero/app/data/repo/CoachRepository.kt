/*
 * Keeps the coaching state (profile, planned sessions and technique log) in a StateFlow and
 * mirrors each change into a JSON file in app storage. Every mutating method builds a new
 * CoachState from the current value and passes it to persist, which publishes it and then writes
 * the file. load should run first so later edits start from the saved state rather than an empty
 * one; it then calls refreshSkips. Session lists come from WorkoutPlanner, which receives done and
 * skipped sessions as history. The photo deletion methods remove files through TechniquePhotos and
 * drop the matching log entries.
 */
package com.renrero.app.data.repo

import android.content.Context
import com.renrero.app.camera.TechniquePhotos
import com.renrero.app.data.engine.WorkoutPlanner
import com.renrero.app.data.model.CoachState
import com.renrero.app.data.model.FormIssue
import com.renrero.app.data.model.FormReport
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TechniqueLogEntry
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.UserProfile
import java.io.File
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class CoachRepository(context: Context) {
    private val file = File(context.filesDir, "coach_state.json")
    internal val photos = TechniquePhotos(context)
    /**
     * Unknown keys in the file are ignored rather than failing the decode, and fields holding
     * default values are still written out.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    internal val _state = MutableStateFlow(CoachState())
    val state: StateFlow<CoachState> = _state

    suspend fun load() = withContext(Dispatchers.IO) {
        if (file.exists()) {
            // A read or decode failure is swallowed, leaving the state at its current value, which
            // is the default CoachState() on first load.
            runCatching { json.decodeFromString(CoachState.serializer(), file.readText()) }
                .onSuccess { _state.value = it }
        }
        // Runs even when no file exists; it returns early while there is no profile.
        refreshSkips()
    }

    suspend fun saveProfile(profile: UserProfile) {
        val today = LocalDate.now().toEpochDay()
        // Only DONE and SKIPPED sessions are passed to the planner as history; sessions in any
        // other status are not.
        val past = _state.value.sessions.filter {
            it.status == SessionStatus.DONE || it.status == SessionStatus.SKIPPED
        }
        val sessions = WorkoutPlanner.generateHorizon(profile, today, past)
        persist(_state.value.copy(profile = profile, sessions = sessions))
    }

    suspend fun refreshSkips() {
        val profile = _state.value.profile ?: return
        val today = LocalDate.now().toEpochDay()
        val updated = WorkoutPlanner.applySkips(_state.value.sessions, profile, today)
        persist(_state.value.copy(sessions = updated))
    }

    suspend fun startSession(id: String) = updateSession(id) {
        WorkoutPlanner.startSession(it, System.currentTimeMillis())
    }

    suspend fun finishSession(id: String) {
        updateSession(id) { WorkoutPlanner.finishSession(it, System.currentTimeMillis()) }
        // Re-applies skip rules to the list that now holds the finished session.
        refreshSkips()
    }

    @Volatile
    private var lastLogMs = 0L
    @Volatile
    private var lastLogKey = ""

    suspend fun recordTechnique(
        formKey: String,
        report: FormReport,
        photoPath: String? = null,
    ) {
        // Reports without tracking or without a fault are never logged.
        if (!report.tracking || !report.hasFault()) return
        val now = System.currentTimeMillis()
        // Issue messages are joined with ", ", so a key looks like "squat|72|Knees in, Back
        // round".
        val key = "$formKey|${report.score}|${report.issues.joinToString { it.message }}"
        // Skip an identical report logged again within 1.5 s.
        if (now - lastLogMs < 1500 && key == lastLogKey) return
        lastLogMs = now
        lastLogKey = key
        val today = LocalDate.now().toEpochDay()
        // Links the entry to the first of today's non-skipped sessions; if there is none,
        // sessionId stays null.
        val session = _state.value.sessions.firstOrNull {
            it.epochDay == today && it.status != SessionStatus.SKIPPED
        }
        val entry = TechniqueLogEntry(
            id = UUID.randomUUID().toString(),
            timestamp = now,
            formKey = formKey,
            exerciseName = report.exerciseName,
            score = report.score,
            amplitudeNote = report.amplitudeNote,
            issues = report.issues
                .filter { it.severity != FormIssue.Severity.OK }
                .map { it.message + (it.angle?.let { a -> " ($a°)" } ?: "") },
            sessionId = session?.id,
            photoPath = photoPath,
            epochDay = today,
        )
        // Keeps only the newest 400 entries, so with 400 already stored, adding one drops the
        // oldest.
        val log = (_state.value.techniqueLog + entry).takeLast(400)
        persist(_state.value.copy(techniqueLog = log))
    }

    suspend fun rebuildFromProfile() {
        val profile = _state.value.profile ?: return
        val past = _state.value.sessions.filter {
            it.status == SessionStatus.DONE || it.status == SessionStatus.SKIPPED
        }
        val today = LocalDate.now().toEpochDay()
        persist(_state.value.copy(
            sessions = WorkoutPlanner.generateHorizon(profile, today, past)
        ))
    }

    /**
     * The Result comes from persist and reflects only the JSON write; exceptions from the photo
     * deletions propagate to the caller.
     */
    suspend fun deletePhotosDay(epochDay: Long): Result<Unit> = withContext(Dispatchers.IO) {
        val toDelete = _state.value.techniqueLog.filter {
            it.trainingDay() == epochDay && it.photoPath != null
        }
        photos.deletePaths(toDelete.mapNotNull { it.photoPath })
        photos.deleteDayFolder(epochDay)
        persist(_state.value.copy(techniqueLog = _state.value.techniqueLog - toDelete.toSet()))
    }

    suspend fun deletePhotosRange(fromEpoch: Long, toEpoch: Long): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Reversed bounds are swapped, so (10, 5) covers days 5 through 10.
            val lo = minOf(fromEpoch, toEpoch)
            val hi = maxOf(fromEpoch, toEpoch)
            val toDelete = _state.value.techniqueLog.filter {
                it.photoPath != null && it.trainingDay() in lo..hi
            }
            photos.deletePaths(toDelete.mapNotNull { it.photoPath })
            photos.deleteDayFolders(lo, hi)
            persist(_state.value.copy(techniqueLog = _state.value.techniqueLog - toDelete.toSet()))
        }

    suspend fun deleteAllPhotos(): Result<Unit> = withContext(Dispatchers.IO) {
        val toDelete = _state.value.techniqueLog.filter { it.photoPath != null }
        photos.deletePaths(toDelete.mapNotNull { it.photoPath })
        photos.deleteAll()
        persist(_state.value.copy(techniqueLog = _state.value.techniqueLog - toDelete.toSet()))
    }

    private suspend fun updateSession(id: String, transform: (TrainingSession) -> TrainingSession) {
        // An unknown id changes nothing, but the state is still persisted.
        val sessions = _state.value.sessions.map { if (it.id == id) transform(it) else it }
        persist(_state.value.copy(sessions = sessions))
    }

    private suspend fun persist(state: CoachState) = withContext(Dispatchers.IO) {
        // The new state is published before the write, so a failed write leaves memory updated
        // while the file keeps the older state.
        _state.value = state
        runCatching { file.writeText(json.encodeToString(CoachState.serializer(), state)) }
    }
}

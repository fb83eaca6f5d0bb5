package com.renrero.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renrero.app.data.engine.WorkoutPlanner
import com.renrero.app.data.model.CoachState
import com.renrero.app.data.model.DaySlot
import com.renrero.app.data.model.FormIssue
import com.renrero.app.data.model.FormIssue.Severity
import com.renrero.app.data.model.FormReport
import com.renrero.app.data.model.SessionStatus.DONE
import com.renrero.app.data.model.SessionStatus.IN_PROGRESS
import com.renrero.app.data.model.SessionStatus.SKIPPED
import com.renrero.app.data.model.SessionStatus.UPCOMING
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TechniqueLogEntry
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.UserProfile
import com.renrero.app.data.model.WorkoutType
import com.renrero.app.data.repo.CoachRepository
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoachRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val today = LocalDate.now().toEpochDay()

    private fun session(day: Long, status: SessionStatus) =
        TrainingSession("old-$day-$status", day, WorkoutType.ABS, "Old", 30, status, emptyList())

    private fun fault(score: Int, severity: Severity = Severity.WARN, tracking: Boolean = true) =
        FormReport("Squat", score, listOf(FormIssue(severity, "Not enough depth", "knee", 170, "70–100°")), "", tracking)

    @Test
    fun savingAProfilePlansTrainableDaysAndKeepsHistory() = runBlocking {
        val repo = CoachRepository(context)
        val history = listOf(session(today - 1, SKIPPED), session(today, DONE))
        repo._state.value = CoachState(sessions = history + session(today + 1, UPCOMING))
        // Mondays are off and Tuesdays too short to train.
        val days = DaySlot.defaults().map {
            when (it.dayOfWeek) { 1 -> it.copy(enabled = false); 2 -> it.copy(endMinutes = it.startMinutes + 20); else -> it }
        }
        val profile = UserProfile(days = days)
        repo.saveProfile(profile)

        val sessions = repo.state.value.sessions
        assertEquals(history, sessions.filter { it.status != UPCOMING })
        val planned = sessions.filter { it.status == UPCOMING }
        val expected = (today until today + 28).filter { it != today && LocalDate.ofEpochDay(it).dayOfWeek.value > 2 }
        assertEquals(expected, planned.map { it.epochDay })
        assertEquals(planned.size, planned.map { it.id }.toSet().size)
        assertEquals(WorkoutPlanner.programTypes, planned.take(5).map { it.type })
        val first = planned.first()
        assertEquals(profile.slotFor(first.epochDay)!!.format(), first.windowLabel)
        assertTrue(planned.all { it.exercises.isNotEmpty() && it.durationMin == 120 })
    }

    @Test
    fun aLaterLoadSkipsMissedSessionsButNotOneInProgress() = runBlocking {
        val state = CoachState(
            profile = UserProfile(),
            sessions = listOf(session(today - 2, UPCOMING), session(today - 1, IN_PROGRESS), session(today, UPCOMING)),
        )
        File(context.filesDir, "coach_state.json").writeText(Json.encodeToString(CoachState.serializer(), state))
        val repo = CoachRepository(context)
        repo.load()
        assertEquals(listOf(SKIPPED, IN_PROGRESS, UPCOMING), repo.state.value.sessions.map { it.status })
    }

    @Test
    fun startAndFinishAreSavedAndReadBackAfterARestart() = runBlocking {
        val repo = CoachRepository(context)
        repo.saveProfile(UserProfile(name = "Mia"))
        val id = repo.state.value.sessions.first().id
        repo.startSession(id)
        val restarted = CoachRepository(context).apply { load() }
        assertEquals(repo.state.value, restarted.state.value)
        val started = restarted.state.value.sessions.first()
        assertEquals(IN_PROGRESS, started.status)
        assertNotNull(started.startedAt)
        restarted.finishSession(id)
        val done = restarted.state.value.sessions.first()
        assertEquals(DONE, done.status)
        assertTrue(done.finishedAt!! >= started.startedAt!!)
    }

    @Test
    fun onlyTrackedFaultsAreLoggedAndNotTwiceInARow() = runBlocking {
        val repo = CoachRepository(context)
        repo.recordTechnique("squat", fault(100, Severity.OK))
        repo.recordTechnique("squat", fault(88, tracking = false))
        repo.recordTechnique("squat", fault(88), "/photo.jpg")
        repo.recordTechnique("squat", fault(88))
        repo.recordTechnique("squat", fault(72, Severity.BAD))
        val log = repo.state.value.techniqueLog
        assertEquals(listOf(88, 72), log.map { it.score })
        assertEquals(listOf("Not enough depth (170°)"), log.first().issues)
        assertEquals("/photo.jpg" to today, log.first().photoPath to log.first().trainingDay())
    }

    @Test
    fun photoDeletesRemoveTheirFilesAndEntries() = runBlocking {
        val repo = CoachRepository(context)
        val days = listOf(today - 10, today - 6, today - 2)
        val files = days.map { repo.photos.newFile(it).apply { writeText("jpeg") } }
        val entries = days.zip(files) { day, file ->
            TechniqueLogEntry("e$day", 0, "squat", "Squat", 88, "", emptyList(), photoPath = file.path, epochDay = day)
        }
        val noPhoto = TechniqueLogEntry("plain", 0, "squat", "Squat", 88, "", emptyList(), epochDay = today)
        repo._state.value = CoachState(techniqueLog = entries + noPhoto)

        repo.deletePhotosDay(days[0])
        assertEquals(listOf(false, true, true), files.map { it.exists() })
        // A range given backwards still covers its days.
        repo.deletePhotosRange(days[1] + 1, days[1] - 1)
        assertEquals(listOf(false, false, true), files.map { it.exists() })
        assertEquals(listOf("e${days[2]}", "plain"), repo.state.value.techniqueLog.map { it.id })
        repo.deleteAllPhotos()
        assertFalse(files[2].exists())
        assertEquals(listOf(noPhoto), repo.state.value.techniqueLog)
    }
}

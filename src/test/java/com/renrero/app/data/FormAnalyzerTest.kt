package com.renrero.app.data

import com.renrero.app.data.engine.FormAnalyzer
import com.renrero.app.data.model.formatHm
import com.renrero.app.data.model.parseHm
import com.renrero.app.horizontal
import com.renrero.app.standing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FormAnalyzerTest {
    private fun squatFinding(kneeDx: Float) = FormAnalyzer.analyze("squat", standing(kneeDx)).let {
        Triple(it.issues.single().message, it.score, it.amplitudeNote)
    }

    @Test
    fun squatDepthIsJudgedByTheKneeAngle() {
        assertEquals(Triple("Not enough depth", 88, "Need more amplitude"), squatFinding(0f))
        assertEquals(Triple("Add a little more amplitude", 88, "Amplitude OK"), squatFinding(0.1f))
        assertEquals(Triple("Depth is in range", 100, "Amplitude OK"), squatFinding(0.21f))
        assertEquals(Triple("Too deep", 72, "Amplitude too large"), squatFinding(0.375f))
        assertFalse(FormAnalyzer.analyze("squat", standing(0.21f)).hasFault())
    }

    @Test
    fun pushUpNeedsAHorizontalBodyAndAStraightLine() {
        val straight = FormAnalyzer.analyze("pushup", horizontal())
        assertEquals(listOf("Top of the rep", "Body line is solid"), straight.issues.map { it.message })
        assertTrue(straight.tracking && !straight.hasFault())
        val sagging = FormAnalyzer.analyze("pushup", horizontal(hipDrop = 0.15f))
        assertEquals(72, sagging.score)
        // A plank tells hips dropped below the body line from hips raised into a peak.
        val plank = listOf(0.15f, -0.15f).map { FormAnalyzer.analyze("plank", horizontal(hipDrop = it)).issues.single().message }
        assertEquals(listOf("Hips too low", "Hips piked"), plank)
        // The wrong posture for the exercise, or too few points, is not tracked at all.
        assertFalse(FormAnalyzer.analyze("squat", horizontal()).tracking)
        assertFalse(FormAnalyzer.analyze("pushup", standing(0f)).tracking)
        val tooFew = FormAnalyzer.analyze("squat", standing(0f).take(20))
        assertEquals("unknown" to false, tooFew.exerciseName to tooFew.tracking)
    }

    @Test
    fun hoursAreTakenOnlyAsWholeTimes() {
        assertEquals(485, parseHm("08:05"))
        assertEquals(450, parseHm("7:30"))
        assertEquals("08:05", formatHm(485))
        listOf("08:0", "24:00", "7:60", "8", "ab:cd", "").forEach { assertNull(it, parseHm(it)) }
    }
}

package com.renrero.app.ui

import android.content.Context
import android.os.Environment
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult
import com.renrero.app.camera.SkeletonOverlay
import com.renrero.app.camera.TechniquePhotos
import com.renrero.app.data.engine.FormAnalyzer.Point
import com.renrero.app.data.model.FormReport
import com.renrero.app.standing
import com.renrero.app.ui.screens.PoseLandmarkerCallback
import java.io.File
import java.time.LocalDate
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The camera's per-frame path, from a pose result to a report or a fault photo. */
@RunWith(RobolectricTestRunner::class)
class PoseLandmarkerCallbackTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun result(points: List<Point>) =
        PoseLandmarkerResult(listOf(points.map { NormalizedLandmark(it.x, it.y, it.visibility, it.presence) }), 0L)

    @Test
    fun cleanAndUntrackedFramesReportAndAFaultGoesToTheCamera() {
        val key = mutableStateOf("squat")
        val reports = mutableListOf<FormReport>()
        val photos = mutableListOf<String>()
        val capturing = AtomicBoolean(false)
        val today = LocalDate.now().toEpochDay()
        val callback = PoseLandmarkerCallback(
            SkeletonOverlay(context), key, ImageCapture.Builder().build(), TechniquePhotos(context), capturing,
            Executor { it.run() }, today, { _, path -> photos += path }, { reports += it }, {},
        )

        callback.onResults(result(standing(0.21f)), 480, 640, 0)
        key.value = "pushup"
        callback.onResults(result(standing(0.21f)), 480, 640, 0)
        assertEquals(listOf(100 to true, 0 to false), reports.map { it.score to it.tracking })

        // A squat that is too shallow is a tracked fault: a photo of it is started in today's
        // folder instead of a report.
        key.value = "squat"
        val dayFolder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "technique/${LocalDate.now()}")
        assertFalse(dayFolder.exists())
        callback.onResults(result(standing(0f)), 480, 640, 0)
        assertEquals(2, reports.size)
        assertTrue(dayFolder.exists())
        // No camera is bound, so the capture fails and frees the flag for the next fault.
        assertFalse(capturing.get())
        assertTrue(photos.isEmpty())
    }
}

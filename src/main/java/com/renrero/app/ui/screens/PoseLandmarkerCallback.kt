/*
 * Each result is posted to the overlay for the UI thread, then only the first detected person is
 * analyzed against the technique key read from currentKey at that moment. A report that both has a
 * fault and is tracking goes to takeStill with the shared capture flag, executor and day. Every
 * other report goes straight to onReport, so a tracked faulty frame never reaches onReport from
 * here.
 */
package com.renrero.app.ui.screens

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult
import com.renrero.app.camera.PoseLandmarkerHelper
import com.renrero.app.camera.SkeletonOverlay
import com.renrero.app.camera.TechniquePhotos
import com.renrero.app.data.engine.FormAnalyzer
import com.renrero.app.data.model.FormReport
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Per-frame pose results: draws the skeleton, reports the form and takes a photo on a tracked fault. */
internal class PoseLandmarkerCallback(
    private val overlay: SkeletonOverlay,
    private val currentKey: MutableState<String>,
    private val imageCapture: ImageCapture,
    private val photos: TechniquePhotos,
    private val capturing: AtomicBoolean,
    private val cameraExecutor: Executor,
    private val epochDay: Long,
    private val onFaultPhoto: (FormReport, String) -> Unit,
    private val onReport: (FormReport) -> Unit,
    private val onErrorCallback: (String) -> Unit,
) : PoseLandmarkerHelper.Listener {
    override fun onResults(result: PoseLandmarkerResult, imageWidth: Int, imageHeight: Int, inferenceTimeMs: Long) {
        overlay.post { overlay.setResult(result, imageWidth, imageHeight) }
        // Frames with no detected person stop here after the overlay update, so no report is made
        // for them.
        val lm = result.landmarks().firstOrNull() ?: return
        val report = FormAnalyzer.analyze(currentKey.value, lm.toPoints())
        if (report.hasFault() && report.tracking) takeStill(imageCapture, photos, capturing, cameraExecutor, report, epochDay, onFaultPhoto)
        else onReport(report)
    }
    override fun onError(message: String) { onErrorCallback(message) }
}

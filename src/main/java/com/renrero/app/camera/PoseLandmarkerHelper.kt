/*
 * Builds a MediaPipe pose landmarker once, at construction, and then feeds it camera frames
 * through detect, which turns each frame into an upright bitmap and submits it without waiting.
 * Results and errors come back later through the Listener callbacks, not as return values. The
 * nullable landmarker field is the only shared state. It stays null if model creation failed and
 * becomes null after close, and in both cases detect only releases the frame.
 */
package com.renrero.app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarker
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult

/**
 * Thin wrapper around MediaPipe's PoseLandmarker.
 * Runs in LIVE_STREAM mode and reports results, image size and latency via [Listener].
 */
class PoseLandmarkerHelper(
    context: Context,
    private val listener: Listener,
) {
    /**
     * Null when creation threw or after close(); detect() reads it once into a local.
     */
    private var landmarker: PoseLandmarker? = null

    init {
        try {
            val options = PoseLandmarker.PoseLandmarkerOptions.builder()
                .setBaseOptions(
                    BaseOptions.builder()
                        .setModelAssetPath("pose_landmarker_lite.task")
                        .setDelegate(Delegate.CPU)
                        .build()
                )
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setMinPoseDetectionConfidence(0.5f)
                .setMinTrackingConfidence(0.5f)
                .setMinPosePresenceConfidence(0.5f)
                .setResultListener { result, input ->
                    val inferenceMs = SystemClock.uptimeMillis() - result.timestampMs()
                    // The result timestamp is the uptime value that detect() passed in, so for a
                    // frame sent at 1000 ms whose callback runs at 1035 ms, inferenceMs is 35.
                    listener.onResults(result, input.width, input.height, inferenceMs)
                }
                .setErrorListener { error -> listener.onError(error.message ?: "Pose error") }
                .build()
            // Loads the model asset. Any failure jumps to the catch and leaves landmarker null.
            landmarker = PoseLandmarker.createFromOptions(context, options)
        } catch (e: Exception) {
            // Runs inside the constructor, so onError can fire before the helper object is
            // returned.
            listener.onError(e.message ?: "Failed to start pose model")
        }
    }

    /** Converts an [ImageProxy] frame to a Bitmap, rotates it upright (and mirrors it for the front
     * camera), then feeds it to the landmarker. */
    fun detect(imageProxy: ImageProxy, frontCamera: Boolean) {
        val lm = landmarker
        // Without a model the frame is still closed, so the camera can keep delivering frames.
        if (lm == null) {
            imageProxy.close()
            return
        }
        val source = Bitmap.createBitmap(imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
        // Plane 0 bytes go unchanged into the ARGB_8888 bitmap, so frames must arrive as
        // single-plane RGBA. use() closes the proxy right after the copy, so later steps read only
        // the bitmap.
        imageProxy.use { source.copyPixelsFromBuffer(it.planes[0].buffer) }

        val rotation = imageProxy.imageInfo.rotationDegrees
        // For example, a 640x480 frame with rotation 90 becomes 480x640, so landmarks are
        // normalized in the upright frame.
        val rotated = if (rotation != 0) {
            val m = Matrix().apply { postRotate(rotation.toFloat()) }
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
        } else source

        val oriented = if (frontCamera) {
            // A horizontal flip makes front-camera output match what a mirror would show.
            val m = Matrix().apply { preScale(-1f, 1f) }
            Bitmap.createBitmap(rotated, 0, 0, rotated.width, rotated.height, m, true)
        } else rotated

        val mpImage = BitmapImageBuilder(oriented).build()
        // Live-stream mode needs increasing timestamps, and uptimeMillis supplies them.
        lm.detectAsync(mpImage, SystemClock.uptimeMillis())
    }

    fun close() {
        landmarker?.close()
        landmarker = null
    }

    interface Listener {
        fun onResults(result: PoseLandmarkerResult, imageWidth: Int, imageHeight: Int, inferenceTimeMs: Long)
        fun onError(message: String)
    }
}

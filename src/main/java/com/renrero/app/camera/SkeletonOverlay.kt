package com.renrero.app.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarker
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult

/**
 * Draws the detected pose (landmarks + connections) as a skeleton over the camera preview.
 * Landmark coordinates are normalized in the upright (rotation-applied, mirrored) frame and are
 * mapped onto the view with center-crop scaling.
 */
class SkeletonOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var result: PoseLandmarkerResult? = null
    private var imageWidth = 1
    private var imageHeight = 1

    private val linePaint = Paint().apply {
        color = Color.parseColor("#D6FF3F")
        strokeWidth = 8f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val pointPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 14f
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    fun setResult(value: PoseLandmarkerResult?, width: Int, height: Int) {
        this.result = value
        // Kept at least 1 so the scaling in onDraw never divides by zero.
        this.imageWidth = width.coerceAtLeast(1)
        this.imageHeight = height.coerceAtLeast(1)
        // invalidate must be called on the UI thread.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = result ?: return
        val poses = r.landmarks() ?: return
        // Only the first detected pose is drawn.
        val pose = poses.firstOrNull() ?: return

        // Center-crop scaling: the image fills the view, overflow is split evenly on both sides.
        val sx = width.toFloat() / imageWidth
        val sy = height.toFloat() / imageHeight
        // Example: a 1080x1920 view and a 480x640 image give sx 2.25, sy 3.0 and scale 3.0. The
        // image becomes 1440x1920, so dx = -180 crops 180 px on each side.
        val scale = maxOf(sx, sy)
        val dx = (width - imageWidth * scale) / 2f
        val dy = (height - imageHeight * scale) / 2f

        fun px(lm: NormalizedLandmark): Pair<Float, Float> =
            (lm.x() * imageWidth * scale + dx) to (lm.y() * imageHeight * scale + dy)

        // Bones (false-positive filtering: trust only landmarks actually visible/present on screen).
        for (c in PoseLandmarker.POSE_LANDMARKS) {
            if (c == null) continue
            // getOrNull skips connections whose indices fall outside this pose's landmark list.
            val a = pose.getOrNull(c.start()) ?: continue
            val b = pose.getOrNull(c.end()) ?: continue
            if (!onScreen(a) || !onScreen(b)) continue
            val (ax, ay) = px(a); val (bx, by) = px(b)
            canvas.drawLine(ax, ay, bx, by, linePaint)
        }
        // Joints
        for (lm in pose) {
            if (!onScreen(lm)) continue
            val (x, y) = px(lm)
            canvas.drawPoint(x, y, pointPaint)
        }
    }

    /**
     * A landmark is trusted only when both its visibility and presence are high enough and it
     * lies inside the frame, away from the edges; this hides joints the model only guessed.
     */
    private fun onScreen(lm: NormalizedLandmark): Boolean {
        // A missing presence or visibility counts as 0, so that landmark is never drawn.
        val presence = lm.presence().orElse(0f)
        val visible = lm.visibility().orElse(0f)
        return visible >= 0.45f && presence >= 0.45f &&
            lm.x() in 0.02f..0.98f && lm.y() in 0.02f..0.98f
    }
}

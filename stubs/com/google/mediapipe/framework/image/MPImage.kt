// Stand-in for MediaPipe's image types, which no registry serves: only the members that
// camera/PoseLandmarkerHelper.kt calls.
package com.google.mediapipe.framework.image

import android.graphics.Bitmap

/** A frame handed to the landmarker; only its size is read back. */
class MPImage(val width: Int, val height: Int)

class BitmapImageBuilder(private val bitmap: Bitmap) {
    fun build(): MPImage = MPImage(bitmap.width, bitmap.height)
}

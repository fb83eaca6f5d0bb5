// Stand-in for MediaPipe's running modes, which no registry serves: only the one that
// camera/PoseLandmarkerHelper.kt uses.
package com.google.mediapipe.tasks.vision.core

enum class RunningMode { LIVE_STREAM }

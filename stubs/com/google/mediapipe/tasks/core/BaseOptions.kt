// Stand-in for MediaPipe's task options, which no registry serves: only the members that
// camera/PoseLandmarkerHelper.kt calls. There is no model here, so the options change nothing.
package com.google.mediapipe.tasks.core

enum class Delegate { CPU }

class BaseOptions private constructor() {
    class Builder {
        fun setModelAssetPath(path: String) = this
        fun setDelegate(value: Delegate) = this
        fun build() = BaseOptions()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

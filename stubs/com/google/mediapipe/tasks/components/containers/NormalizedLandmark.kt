// Stand-in for MediaPipe's landmark containers, which no registry serves: only the members that
// camera/SkeletonOverlay.kt and the technique screen call.
package com.google.mediapipe.tasks.components.containers

import java.util.Optional

/** One body point in the 0..1 frame; visibility and presence may be missing. */
class NormalizedLandmark(
    private val x: Float,
    private val y: Float,
    private val visibility: Float? = null,
    private val presence: Float? = null,
) {
    fun x(): Float = x
    fun y(): Float = y
    fun visibility(): Optional<Float> = Optional.ofNullable(visibility)
    fun presence(): Optional<Float> = Optional.ofNullable(presence)
}

/** A bone: the indexes of the two landmarks that it joins. */
class Connection(private val start: Int, private val end: Int) {
    fun start(): Int = start
    fun end(): Int = end
}

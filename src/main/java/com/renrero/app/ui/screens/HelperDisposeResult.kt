package com.renrero.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.renrero.app.camera.PoseLandmarkerHelper
import java.util.concurrent.ExecutorService

/** Shuts the pose helper & executor down when the screen leaves composition. */
internal class HelperDisposeResult(
    private val helperRef: MutableState<PoseLandmarkerHelper?>,
    private val executor: ExecutorService,
) : DisposableEffectResult {
    /**
     * The helper may be null if none was created; shutdown stops new tasks without cancelling
     * queued ones.
     */
    override fun dispose() { helperRef.value?.close(); executor.shutdown() }
}

/*
 * Wraps a camera-binding call as a Runnable so it can be handed to whatever runs it later. The
 * task keeps no state of its own: each run forwards every constructor value unchanged, by name, to
 * bindCamera, which does the actual work.
 */
package com.renrero.app.ui.screens

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.renrero.app.camera.PoseLandmarkerHelper
import com.renrero.app.camera.SkeletonOverlay
import com.renrero.app.camera.TechniquePhotos
import com.renrero.app.data.model.FormReport
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The AtomicReference, MutableState and AtomicBoolean parameters are held by reference, so any
 * change made through them, by bindCamera or by the code that built the task, is seen by the other
 * side.
 */
internal class CameraStartTask(
    private val providerFuture: ListenableFuture<ProcessCameraProvider>,
    private val lensFacing: Int,
    private val cameraProviderRef: AtomicReference<ProcessCameraProvider?>,
    private val helperRef: MutableState<PoseLandmarkerHelper?>,
    private val context: Context,
    private val isFrontCamera: Boolean,
    private val cameraExecutor: ExecutorService,
    private val lifecycleOwner: LifecycleOwner,
    private val previewView: PreviewView,
    private val overlay: SkeletonOverlay,
    private val currentKey: MutableState<String>,
    private val photos: TechniquePhotos,
    private val capturing: AtomicBoolean,
    private val epochDay: Long,
    private val onFaultPhoto: (FormReport, String) -> Unit,
    private val onReport: (FormReport) -> Unit,
    private val onErrorCallback: (String) -> Unit
) : Runnable {
    /**
     * Each call runs bindCamera again with the same arguments, so running the task twice calls
     * bindCamera twice.
     */
    override fun run() {
        bindCamera(
            providerFuture = providerFuture,
            lensFacing = lensFacing,
            cameraProviderRef = cameraProviderRef,
            helperRef = helperRef,
            context = context,
            isFrontCamera = isFrontCamera,
            cameraExecutor = cameraExecutor,
            lifecycleOwner = lifecycleOwner,
            previewView = previewView,
            overlay = overlay,
            currentKey = currentKey,
            photos = photos,
            capturing = capturing,
            epochDay = epochDay,
            onFaultPhoto = onFaultPhoto,
            onReport = onReport,
            onErrorCallback = onErrorCallback
        )
    }
}

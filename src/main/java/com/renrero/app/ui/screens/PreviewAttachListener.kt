/*
 * Runs bind once, the first time the preview view is attached to a window.
 */
package com.renrero.app.ui.screens

import android.view.View
import androidx.camera.view.PreviewView

internal class PreviewAttachListener(
    private val previewView: PreviewView,
    private val bind: () -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first keeps later reattachments from binding again.
        previewView.removeOnAttachStateChangeListener(this)
        bind()
    }

    override fun onViewDetachedFromWindow(v: View) { }
}

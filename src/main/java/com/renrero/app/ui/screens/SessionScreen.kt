/*
 * Shows one training session as a scrolling list: a header item, a photo strip only when some
 * entries carry a photo path, then one item per exercise. Two remembered holders hold the photo
 * open in the viewer and whether the delete dialog is showing. SessionPhotosItem sets them, and
 * this screen clears them on dismiss. Both dialogs are drawn after the list when their state is
 * set. A separate helper decodes reduced-size thumbnails, while the viewer decodes the full file.
 */
package com.renrero.app.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.renrero.app.data.model.TechniqueLogEntry
import com.renrero.app.data.model.TrainingSession
import kotlin.math.max

@Composable
fun SessionScreen(
    session: TrainingSession?,
    photos: List<TechniqueLogEntry> = emptyList(),
    onStart: (String) -> Unit,
    onFinish: (String) -> Unit,
    onTechnique: (String) -> Unit,
    onDeleteDay: (Long) -> Unit = {},
    onDeleteRange: (Long, Long) -> Unit = { _, _ -> },
    onDeleteAll: () -> Unit = {},
    allPhotoDays: List<Long> = emptyList(),
    onBack: () -> Unit,
) {
    // With no session, only a not-found message and a Back button are shown, and the early return
    // keeps the rest from touching a null session.
    if (session == null) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Session not found"); OutlinedButton(onClick = onBack) { Text("Back") }
        }
        return
    }
    // SessionPhotosItem writes to these holders: its chip opens the dialog, a thumbnail the photo.
    val openPhotoState = remember { mutableStateOf<String?>(null) }
    // Delegating to the shared holder lets this function read and clear the same value that
    // SessionPhotosItem writes.
    var openPhoto by openPhotoState
    val showDeleteState = remember { mutableStateOf(false) }
    var showDelete by showDeleteState
    // When no entry has a photo path, the photo item is left out of the list.
    val dayPhotos = photos.filter { it.photoPath != null }
    LazyColumn(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { with(SessionItemContent(session, onStart, onFinish, onBack)) { SessionItem() } }
        if (dayPhotos.isNotEmpty()) item { SessionPhotosItem(showDeleteState, dayPhotos, openPhotoState) }
        items(session.exercises) { ExerciseItem(it, onTechnique) }
    }
    // Dismissing resets the path to null, which removes the dialog on the next recomposition.
    openPhoto?.let { path -> PhotoDialog(path) { openPhoto = null } }
    if (showDelete) {
        // If no photo days are passed in, the session's own day is offered, so the dialog always
        // has at least one day.
        DeletePhotosDialog(
            days = if (allPhotoDays.isNotEmpty()) allPhotoDays else listOf(session.epochDay),
            onDeleteDay = onDeleteDay, onDeleteRange = onDeleteRange, onDeleteAll = onDeleteAll,
            onDismiss = { showDelete = false },
        )
    }
}

/** The photo at [path] full screen; a tap anywhere closes it. */
@Composable
internal fun PhotoDialog(path: String, onDismiss: () -> Unit) {
    // Turning off the platform default width lets the black box cover the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss), contentAlignment = Alignment.TopStart) {
            // Keyed on path, the decode runs once per photo rather than on every recomposition. If
            // decodeFile returns null, only the black box shows, and a tap still closes it.
            val bmp = remember(path) { BitmapFactory.decodeFile(path) }
            if (bmp != null) Image(bitmap = bmp.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
    }
}

// Decodes a downsampled bitmap whose longer side is roughly 200 px.
internal fun decodeSessionThumb(path: String): Bitmap? = try {
    // This first pass reads only the dimensions, so no pixel memory is allocated. Any exception in
    // either pass makes the function return null.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    // For example, 4000x3000 gives 4000/200 = 20, which the decoder rounds down to 16, giving
    // about 250x188. Images under 200 px, or failed bounds reads where outWidth is -1, give 0,
    // coerced to 1.
    val opts = BitmapFactory.Options().apply { inSampleSize = (max(bounds.outWidth, bounds.outHeight) / 200).coerceAtLeast(1) }
    BitmapFactory.decodeFile(path, opts)
} catch (_: Exception) { null }

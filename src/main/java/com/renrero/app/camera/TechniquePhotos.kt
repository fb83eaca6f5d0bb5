/*
 * Keeps technique photos in app-specific folders under Pictures/technique, one per day named
 * yyyy-MM-dd from an epoch day. It copies photos into the shared gallery through MediaStore under
 * Pictures/RenreRo/<day>. Deletion can target one day, an inclusive day range, or everything, and
 * it clears the local folder and then the matching gallery rows. Folders are created whenever root
 * or dayFolder runs, even on the way to deleting them. Gallery deletion runs only on Android Q and
 * newer, and its errors are swallowed.
 */
package com.renrero.app.camera

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.time.LocalDate

/**
 * Technique photos grouped by day: app storage + shared gallery.
 */
class TechniquePhotos(private val context: Context) {

    private fun root(): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "technique")
            .apply { if (!exists()) mkdirs() }

    fun dayFolder(epochDay: Long): File {
        // LocalDate.toString gives ISO form; epoch day 0 becomes 1970-01-01.
        val name = LocalDate.ofEpochDay(epochDay).toString()
        return File(root(), name).apply { if (!exists()) mkdirs() }
    }

    /**
     * Only builds a path and writes nothing. The name comes from wall-clock milliseconds.
     */
    fun newFile(epochDay: Long): File =
        File(dayFolder(epochDay), "VC_${System.currentTimeMillis()}.jpg")

    /** Copies an app-private file to the gallery under Pictures/RenreRo/yyyy-MM-dd. */
    @Throws(IOException::class)
    fun publishToGallery(file: File, epochDay: Long) {
        // A missing source is skipped without error.
        if (!file.exists()) return
        val day = LocalDate.ofEpochDay(epochDay).toString()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH and IS_PENDING exist only from Q. Older versions insert without a
            // folder path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    "${Environment.DIRECTORY_PICTURES}/RenreRo/$day",
                )
                // A pending entry stays hidden from other apps until the copy finishes and the
                // flag is cleared below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val resolver = context.contentResolver
        // If insert fails, the method returns quietly without throwing.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { out ->
            file.inputStream().use { it.copyTo(out) }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // values is reused, so it is cleared first and the update changes only IS_PENDING.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        }
    }

    fun deletePaths(paths: Collection<String>) {
        // Each path is tried on its own, and a failed delete does not stop the rest.
        paths.forEach { runCatching { File(it).delete() } }
    }

    fun deleteDayFolder(epochDay: Long) {
        // dayFolder() recreates a missing folder before it is deleted.
        runCatching { dayFolder(epochDay).deleteRecursively() }
        deleteGalleryDay(epochDay)
    }

    fun deleteDayFolders(fromEpoch: Long, toEpoch: Long) {
        // The range includes both ends, and fromEpoch greater than toEpoch deletes nothing.
        for (day in fromEpoch..toEpoch) {
            deleteDayFolder(day)
        }
    }

    fun deleteAll() {
        runCatching { root().deleteRecursively() }
        deleteGalleryAll()
    }

    private fun deleteGalleryDay(epochDay: Long) {
        val day = LocalDate.ofEpochDay(epochDay).toString()
        // Below Q this returns early because the query filters on RELATIVE_PATH.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        runCatching {
            // Wildcards on both sides, so any relative path containing RenreRo/<day> matches.
            context.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?",
                arrayOf("%RenreRo/$day%"),
            )
        }
    }

    private fun deleteGalleryAll() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        runCatching {
            // Matches any relative path containing RenreRo, at any depth.
            context.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?",
                arrayOf("%RenreRo%"),
            )
        }
    }
}

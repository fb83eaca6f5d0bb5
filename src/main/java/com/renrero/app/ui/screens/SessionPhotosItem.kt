/*
 * Shows a session's photo section: a header row with a title and a Delete chip, then a
 * horizontally scrolling strip of thumbnails. It talks to the caller only through the two
 * MutableState holders it is given. Tapping the chip sets showDelete to true, and tapping a
 * thumbnail stores that photo's path in openPhoto.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.renrero.app.data.model.TechniqueLogEntry

@Composable
internal fun SessionPhotosItem(
    showDelete: MutableState<Boolean>,
    dayPhotos: List<TechniqueLogEntry>,
    openPhoto: MutableState<String?>,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text("Photos", style = MaterialTheme.typography.titleMedium)
        // The chip is always drawn unselected, and this composable only sets showDelete to true,
        // never back to false.
        FilterChip(
            selected = false,
            onClick = { showDelete.value = true },
            label = { Text("Delete") },
        )
    }
    // The strip can grow wider than the screen; its scroll position is remembered across
    // recompositions.
    Row(
        Modifier
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (e in dayPhotos) {
            // Entries without a photo path are skipped entirely.
            val pp = e.photoPath ?: continue
            // Decoded thumbnail is cached per photo path
            val bmp = remember(pp) { decodeSessionThumb(pp) }
            // A failed decode adds no placeholder, so that photo is simply missing from the strip.
            if (bmp != null) {
                // Each photo is cropped into a fixed 88 dp square, so pictures with different
                // aspect ratios line up evenly.
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(88.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { openPhoto.value = pp },
                )
            }
        }
    }
}

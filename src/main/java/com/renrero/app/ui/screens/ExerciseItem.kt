package com.renrero.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.renrero.app.data.model.PlannedExercise

/** One exercise of a session: its volume, rest, equipment and cues, and its technique check. */
@Composable
internal fun ExerciseItem(ex: PlannedExercise, onTechnique: (String) -> Unit) {
    Column {
        Text(ex.name, style = MaterialTheme.typography.titleMedium)
        Text("${ex.sets} x ${ex.reps} · rest ${ex.restSec}s · ${ex.equipment}", color = Color(0xFF9AA3AD))
        ex.cues.forEach { Text("• $it") }
        // Only exercises with a form key can be checked with the camera.
        if (ex.formKey != null) OutlinedButton(onClick = TechniqueClickAction(onTechnique, ex)) { Text("Technique") }
    }
}

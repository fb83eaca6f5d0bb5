package com.renrero.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrero.app.data.engine.WorkoutPlanner
import com.renrero.app.data.model.displayName

/** The workout types that the plan takes in turn, and the way to the technique check. */
@Composable
fun ProgramsScreen(onOpenTechnique: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Programs", style = MaterialTheme.typography.headlineMedium)
        WorkoutPlanner.programTypes.forEach { Text(it.displayName(), style = MaterialTheme.typography.titleMedium) }
        OutlinedButton(onClick = onOpenTechnique) { Text("Technique check") }
    }
}

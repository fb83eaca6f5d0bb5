package com.renrero.app.ui.screens

import com.renrero.app.data.model.PlannedExercise

/**
 * Reads formKey at click time, not when the lambda is built; an exercise without one opens
 * nothing.
 */
internal fun TechniqueClickAction(onTechnique: (String) -> Unit, ex: PlannedExercise): () -> Unit =
    { ex.formKey?.let(onTechnique) }

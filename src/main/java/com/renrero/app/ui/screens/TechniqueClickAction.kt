package com.renrero.app.ui.screens

import com.renrero.app.data.model.PlannedExercise

/**
 * Reads formKey at click time, not when the lambda is built.
 */
internal fun TechniqueClickAction(onTechnique: (String) -> Unit, ex: PlannedExercise): () -> Unit =
    { onTechnique(ex.formKey) }

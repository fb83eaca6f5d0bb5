package com.renrero.app.ui.screens

import androidx.compose.runtime.Composer
import com.renrero.app.data.model.TrainingSession

class SessionScreenLambda3(
    val session: TrainingSession,
    val sessions: List<TrainingSession>,
    val onStart: (String) -> Unit,
    val onFinish: (String) -> Unit,
    val onEdit: (String) -> Unit,
    val onDelete: (String) -> Unit,
    val onAction: (String, Int) -> Unit,
    val onBack: () -> Unit,
    val names: List<String>,
    val onRetry: () -> Unit,
    val index: Int,
    val count: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Callers must pass a Composer as p1 and an Int as p2, or the casts fail. Captured values are
     * forwarded to sessionScreenContent in constructor order.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        com.renrero.app.ui.screens.sessionScreenContent(
            session,
            sessions,
            onStart,
            onFinish,
            onEdit,
            onDelete,
            onAction,
            onBack,
            names,
            onRetry,
            index,
            count,
            p1 as Composer,
            p2 as Int,
        )
}

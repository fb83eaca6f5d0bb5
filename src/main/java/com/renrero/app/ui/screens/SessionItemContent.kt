/*
 * Renders one training session as a list entry: an uppercased type label tinted by status, the
 * title, a summary line, and action buttons. The class holds the session and three callbacks, and
 * SessionItem is an extension on LazyItemScope, so it needs that receiver from a lazy list item.
 * Start and finish pass the session id to their callbacks, while back calls onBack with no
 * arguments.
 */
package com.renrero.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.data.model.TrainingSession
import com.renrero.app.data.model.displayName

internal class SessionItemContent(
    private val session: TrainingSession,
    private val onStart: (String) -> Unit,
    private val onFinish: (String) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    fun LazyItemScope.SessionItem() {
        // The label's color comes from statusColor applied to the session's status.
        Text(
            session.type.displayName().uppercase(),
            color = statusColor(session.status),
        )
        Text(session.title, style = MaterialTheme.typography.headlineMedium)
        // Blank window labels are left out of the summary line
        Text(
            listOfNotNull(
                session.windowLabel.takeIf { it.isNotBlank() },
                "${session.durationMin} min",
                session.status.name,
            ).joinToString(" · "),
            color = Color(0xFF9AA3AD),
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only an upcoming session shows a start button and only an in-progress one shows a
            // finish button, so any other status leaves just the back button.
            if (session.status == SessionStatus.UPCOMING) {
                Button(onClick = { onStart(session.id) }) { Text("INICIAR") }
            }
            if (session.status == SessionStatus.IN_PROGRESS) {
                Button(onClick = { onFinish(session.id) }) { Text("CONCLUIR") }
            }
            OutlinedButton(onClick = onBack) { Text("VOLTAR") }
        }
    }
}

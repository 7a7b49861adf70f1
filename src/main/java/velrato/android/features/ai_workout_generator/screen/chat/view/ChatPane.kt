/*
 * Lays out the chat transcript as a lazy list scrolled by the caller's LazyListState. Each
 * ChatMessage becomes either a user row or a coach block. While state.isLoading is set, a
 * generating notice follows the last message. The list is inset by the scaffold padding plus a
 * bottom gap that is smaller when the keyboard is open.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.ChatMessage

/** The chat: the user's messages on the right, the AI coach's answers with their workouts, then the typing row. */
@Composable
internal fun ChatPane(
    innerPadding: PaddingValues,
    isKeyboardOpen: Boolean,
    state: AiWorkoutChatState,
    coroutineScope: CoroutineScope,
    lazyListState: LazyListState,
    primaryColor: PrimaryColor,
    viewModel: AiWorkoutChatViewModel,
    accentColor: AccentColor,
) {
    // room below the last message for the filters and the input that float over the list
    val bottomSpace = if (isKeyboardOpen) 120.dp else 140.dp
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(innerPadding),
        state = lazyListState,
        contentPadding = PaddingValues(bottom = bottomSpace),
    ) {
        // Items carry no key, so they are tracked by position, in the order messages were
        // appended.
        items(state.messages) { message ->
            if (message.isUser) UserMessageRowContent(message.text, primaryColor) else CoachMessage(message, accentColor)
        }
        // sendMessage sets isLoading when a request starts and clears it when the request ends, so
        // the notice sits under the newest user message for the whole request.
        if (state.isLoading) {
            item {
                Text(
                    text = stringResource(R.string.ai_workout_chat_generating),
                    modifier = Modifier.padding(dimensionResource(R.dimen.spacing_layout_3x)),
                    color = colorResource(R.color.ai_workout_chat_disabled_button_color),
                    style = VirtuagymTypography.bodyMedium,
                )
            }
        }
    }
}

@Composable
private fun CoachMessage(message: ChatMessage, accentColor: AccentColor) {
    // Coach replies span the full width, with the same horizontal spacing as the generating
    // notice.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.spacing_layout_3x), vertical = 8.dp)) {
        Text(text = message.text, style = VirtuagymTypography.bodyMedium)
        // The coach's text always shows; the title and exercises show only when the answer carried
        // a workout.
        message.workout?.let { workout ->
            Text(text = workout.title, color = Color(accentColor.getColor()), fontWeight = FontWeight.Bold, style = VirtuagymTypography.titleMedium)
            // Each exercise becomes one line, so name "Squat" with sets 3 and reps 10 reads
            // "Squat: 3 × 10".
            workout.exercises.forEach { exercise ->
                Text(text = "${exercise.name}: ${exercise.sets} × ${exercise.reps}", style = VirtuagymTypography.bodyMedium)
            }
        }
    }
}

/*
 * Draws the send button's icon from the chat state: a close icon labelled stop_generation while
 * generating, otherwise an upward arrow labelled send_message.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState

@Composable
internal fun SendMessageIcon(state: AiWorkoutChatState) {
    Icon(
        painterResource(
            id = if (state.isGenerating) {
                R.drawable.close_24px
            } else {
                R.drawable.arrow_upward_24px
            }
        ), contentDescription = if (state.isGenerating) {
            "stop_generation"
        } else {
            "send_message"
        }
    )
}

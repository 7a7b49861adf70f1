/*
 * Renders the top bar's coach icon, with its tint following state.isGenerating. sendMessage raises
 * that flag and clears it in its finally block, so the accent colour returns after success,
 * failure or cancellation.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState

/** The AI coach's mark; greyed out while a workout is being generated. */
@Composable
internal fun AiWorkoutChatTopBarIcon(state: AiWorkoutChatState) {
    Icon(
        painter = painterResource(R.drawable.ai_coach_sparkle),
        contentDescription = "ai_coach",
        modifier = Modifier.padding(end = 16.dp),
        tint = colorResource(if (state.isGenerating) R.color.ai_workout_chat_disabled_button_color else R.color.accent_primary),
    )
}

/*
 * Suspends while passing the prompt unchanged to the view model's sendMessage, adding no checks of
 * its own.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

internal suspend fun sendMessage(
    viewModel: AiWorkoutChatViewModel,
    prompt: String
) {
    viewModel.sendMessage(prompt)
}

/*
 * Suspends while forwarding a stop request to the view model's stopGeneration, adding nothing
 * else.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

internal suspend fun stopGeneration(
    viewModel: AiWorkoutChatViewModel,
) {
    viewModel.stopGeneration()
}

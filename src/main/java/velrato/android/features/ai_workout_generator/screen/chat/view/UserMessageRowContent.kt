/*
 * Draws a user message row by passing the message text and primary color straight to
 * UserMessageContent.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.Composable

import velrato.android.common.domain.branding.PrimaryColor

@Composable
internal fun UserMessageRowContent(userChatMessage: String, primaryColor: PrimaryColor) {
    UserMessageContent(userChatMessage, primaryColor)
}

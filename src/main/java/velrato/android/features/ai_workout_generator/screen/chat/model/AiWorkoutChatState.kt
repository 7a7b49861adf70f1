package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.data.AiWorkoutJsonModel

/** One message of the chat: the user's, or the AI coach's with the workout it generated. */
data class ChatMessage(val text: String, val isUser: Boolean, val workout: AiWorkoutJsonModel? = null)

/** The client a coach makes the workout for. */
data class ClientInfo(val name: String? = null, val avatar: String? = null)

data class AiWorkoutChatState(
    val messages: List<ChatMessage> = emptyList(),
    val inputText: String? = null,
    /** Waiting for the AI coach's answer. */
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val isGenerating: Boolean = false,
    val hasPendingMessage: Boolean = false,
    val dialogState: AiWorkoutChatViewModel.DialogState? = null,
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetState: AiWorkoutChatViewModel.BottomSheetState = AiWorkoutChatViewModel.BottomSheetState.NONE,
    val selectedLevel: Difficulty = Difficulty.NOVICE,
    val selectedEquipment: List<EquipmentFilterSetup.Item> = emptyList(),
    val clientInfo: ClientInfo = ClientInfo(),
    val isClientSelectionEnabled: Boolean = false,
    val isClientSelectionLocked: Boolean = false,
)

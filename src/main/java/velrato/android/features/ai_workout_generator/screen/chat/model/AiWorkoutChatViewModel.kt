/*
 * Drives the AI workout chat through a single state flow. start checks the network and loads the
 * equipment list. sendMessage appends the user's prompt and calls the generate endpoint with the
 * chosen difficulty and equipment keys. It then appends the coach's answer, or removes the prompt
 * and raises a dialog. The running request is kept in generationJob so that the send button,
 * stopGeneration and onBack can cancel it. A prompt that could not be sent waits in unsentPrompt
 * for the dialogs' retry.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.data.AiWorkoutChatApiClient
import velrato.android.features.ai_workout_generator.data.AiWorkoutRequestBody
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.view.sendMessage
import velrato.android.features.ai_workout_generator.screen.chat.view.showEquipmentFilter
import velrato.android.logging.Logger
import java.io.IOException

/**
 * The AI workout chat: the user's message, with the chosen difficulty and equipment, goes to the AI coach,
 * whose answer (a generated workout) joins the chat; a generation can be stopped.
 */
class AiWorkoutChatViewModel(
    private val apiClient: Lazy<AiWorkoutChatApiClient>,
    private val networkDetector: NetworkDetector,
) : BaseViewModel<AiWorkoutChatState>(MutableStateFlow(AiWorkoutChatState())) {

    /**
     * The blocking dialog comes from start. The non-blocking one comes from sending while offline.
     * The connection error comes from a failed generate call.
     */
    enum class DialogState { NETWORK_REQUIRED_BLOCKING, NETWORK_REQUIRED_NON_BLOCKING, AI_CONNECTION_ERROR }

    enum class BottomSheetState { NONE, DIFFICULTY }

    /**
     * Empty until getEquipment answers. Its items' isSelected flags are rewritten in place to
     * mirror the chat's selection.
     */
    private var equipmentSetup = EquipmentFilterSetup(emptyList())
    /**
     * Holds only the most recent send's job. Cancelling it still runs that request's finally
     * block, which resets the busy flags.
     */
    private var generationJob: Job? = null

    /** The message that could not be sent, for the dialogs' retry. */
    private var unsentPrompt: String? = null

    init {
        start()
    }

    /**
     * Runs from init and again from onRetry, so each retry rechecks connectivity and reloads the
     * equipment.
     */
    private fun start() {
        if (!networkDetector.isConnected) {
            updateState(currentState.copy(dialogState = DialogState.NETWORK_REQUIRED_BLOCKING))
            return
        }
        viewModelScope.launch {
            try {
                // Every fetched item starts unselected; the chat's own selection is applied to
                // them later, in onEquipmentClick.
                equipmentSetup = EquipmentFilterSetup(apiClient.value.getEquipment().map { EquipmentFilterSetup.Item(it.key, it.name, false) })
            } catch (e: Exception) {
                Logger.logException(e)
                updateState(currentState.copy(dialogState = DialogState.NETWORK_REQUIRED_BLOCKING))
            }
        }
    }

    fun onSend(state: AiWorkoutChatState, scope: CoroutineScope, textFieldValue: MutableState<TextFieldValue>, keyboardController: SoftwareKeyboardController?) {
        // While a workout is generating, the send action works as stop and ignores the typed text.
        if (state.isGenerating) {
            scope.launch { stopGeneration() }
            return
        }
        val prompt = textFieldValue.value.text
        // Blank or whitespace-only input is dropped without clearing the field or hiding the
        // keyboard.
        if (prompt.isBlank()) return
        textFieldValue.value = TextFieldValue("")
        keyboardController?.hide()
        scope.launch { sendMessage(this@AiWorkoutChatViewModel, prompt) }
    }

    suspend fun sendMessage(prompt: String) {
        // When offline, the prompt is only stored for retry: nothing is added to the chat and the
        // busy flags stay off.
        if (!networkDetector.isConnected) {
            unsentPrompt = prompt
            updateState(currentState.copy(dialogState = DialogState.NETWORK_REQUIRED_NON_BLOCKING))
            return
        }
        unsentPrompt = null
        updateState(
            currentState.copy(
                messages = currentState.messages + ChatMessage(prompt, isUser = true),
                inputText = "",
                isSending = true,
                isLoading = true,
                isGenerating = true,
            )
        )
        // Built from the state just updated. Difficulty NOVICE is sent as "novice", and equipment
        // is sent as keys only.
        val request = AiWorkoutRequestBody(prompt, currentState.selectedLevel.name.lowercase(), currentState.selectedEquipment.map { it.key })
        // The request runs in viewModelScope, and join suspends the caller until it ends.
        // Cancelling the caller's coroutine ends the wait but not the request.
        generationJob = viewModelScope.launch {
            try {
                val answer = apiClient.value.generateWorkout(request)
                updateState(currentState.copy(messages = currentState.messages + ChatMessage(answer.message, isUser = false, workout = answer.workout)))
            } catch (e: HttpException) {
                connectionFailed(prompt, e)
            } catch (e: IOException) {
                connectionFailed(prompt, e)
            } finally {
                // Runs on success, failure and cancellation alike, and also clears
                // hasPendingMessage.
                updateState(currentState.copy(isSending = false, isLoading = false, isGenerating = false, hasPendingMessage = false))
            }
        }
        generationJob?.join()
    }

    private fun connectionFailed(prompt: String, e: Exception) {
        Logger.logException(e)
        unsentPrompt = prompt
        // dropLast(1) removes the last message, which is this prompt unless something else was
        // appended in the meantime. For example, [A, B, C] becomes [A, B]. resend later appends
        // the prompt again.
        updateState(currentState.copy(messages = currentState.messages.dropLast(1), dialogState = DialogState.AI_CONNECTION_ERROR))
    }

    suspend fun stopGeneration() {
        // Calling join after cancel makes the caller resume only once the finally block has reset
        // the flags.
        generationJob?.cancel()
        generationJob?.join()
    }

    private fun resend() {
        updateState(currentState.copy(dialogState = null))
        // Nothing is sent when no prompt is stored. Once a prompt passes the connectivity check,
        // sendMessage clears unsentPrompt.
        unsentPrompt?.let { prompt -> viewModelScope.launch { sendMessage(prompt) } }
    }

    fun onRetry(activity: AiWorkoutChatActivity) {
        updateState(currentState.copy(dialogState = null))
        start()
    }

    fun onDismiss(activity: AiWorkoutChatActivity) = activity.finish()

    fun onRetryNonBlocking() = resend()

    fun onDismissNonBlocking() = updateState(currentState.copy(dialogState = null))

    fun onConnectionRetry() = resend()

    fun onConnectionDismiss() = updateState(currentState.copy(dialogState = null))

    fun onBack(activity: AiWorkoutChatActivity) {
        // The running request is cancelled before the screen closes; its finally block still
        // resets the flags.
        generationJob?.cancel()
        activity.finish()
    }

    fun onInputTextChange(state: AiWorkoutChatState) = updateState(state)

    fun onHasPendingMessageChange(state: AiWorkoutChatState) = updateState(state)

    fun onLevelClick(scope: CoroutineScope, isKeyboardOpen: Boolean, keyboardController: SoftwareKeyboardController?, focusManager: FocusManager) {
        scope.launch {
            if (isKeyboardOpen) {
                keyboardController?.hide()
                // After asking the keyboard to hide, waits 200 ms before clearing focus and
                // opening the difficulty sheet.
                delay(200)
            }
            focusManager.clearFocus()
            updateBottomSheetState(BottomSheetState.DIFFICULTY, true)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    fun onDifficultySelected(
        state: AiWorkoutChatState,
        focusRequester: FocusRequester,
        scope: CoroutineScope,
        sheetState: SheetState,
        difficulty: Difficulty,
    ) {
        // The level is written onto the caller's state. The sheet then animates closed, the sheet
        // flags reset, and focus returns to the requester.
        updateState(state.copy(selectedLevel = difficulty))
        scope.launch {
            sheetState.hide()
            onDismissBottomSheet()
            focusRequester.requestFocus()
        }
    }

    fun onDismissBottomSheet() = updateBottomSheetState(BottomSheetState.NONE, false)

    fun updateBottomSheetState(bottomSheetState: BottomSheetState, isVisible: Boolean) =
        updateState(currentState.copy(bottomSheetState = bottomSheetState, isBottomSheetVisible = isVisible))

    fun onEquipmentClick(
        activity: AiWorkoutChatActivity,
        state: AiWorkoutChatState,
        scope: CoroutineScope,
        isKeyboardOpen: Boolean,
        keyboardController: SoftwareKeyboardController?,
        focusManager: FocusManager,
    ) {
        val chosen = state.selectedEquipment.map { it.key }
        // Marks the shared items to match the chat's chosen keys before the sheet opens, which
        // undoes any marks that were never applied.
        equipmentSetup.items.forEach { it.isSelected = it.key in chosen }
        scope.launch { showEquipmentFilter(isKeyboardOpen, keyboardController, focusManager, this@AiWorkoutChatViewModel, activity, equipmentSetup) }
    }

    /**
     * Reads back whichever shared items are marked selected at the moment the sheet applies.
     */
    fun onEquipmentFilterApplied() = updateState(currentState.copy(selectedEquipment = equipmentSetup.getSelectedItems()))

    /** The sheet's choices are dropped: the chat keeps its equipment. */
    fun onEquipmentFilterCancelled() {
        val chosen = currentState.selectedEquipment.map { it.key }
        equipmentSetup.items.forEach { it.isSelected = it.key in chosen }
    }

    /** Choosing a coach's client is not part of this build: client selection stays off, so this chip never shows. */
    fun onProfileClick(activity: AiWorkoutChatActivity) = Unit
}

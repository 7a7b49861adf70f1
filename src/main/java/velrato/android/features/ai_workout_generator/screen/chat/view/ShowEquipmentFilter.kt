/*
 * Opens the equipment filter bottom sheet from the chat screen and sends its result back to the
 * view model. Keyboard and focus are cleared first, the view model's sheet state is set to NONE,
 * then the activity's fragment gets apply and cancel listeners before it is shown over the content
 * view.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivityShowEquipmentFilterListener
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivityShowEquipmentFilterCancelListener
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.logging.Logger

import kotlinx.coroutines.delay

internal suspend fun showEquipmentFilter(
    shouldHideKeyboard: Boolean,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    viewModel: AiWorkoutChatViewModel,
    activity: AiWorkoutChatActivity,
    setup: EquipmentFilterSetup
) {
    if (shouldHideKeyboard) {
        keyboardController?.hide()
        // Gives the keyboard 200 ms to close before the sheet opens; this is why the function
        // suspends.
        delay(200)
    }
    focusManager.clearFocus()
    Logger.log( "AiWorkoutChatActivity showEquipmentFilter - calling activity", "bottomsheet")
    // The state is reset to NONE before the sheet is shown, and shouldHideKeyboard is passed on as
    // given.
    viewModel.updateBottomSheetState(AiWorkoutChatViewModel.BottomSheetState.NONE, shouldHideKeyboard)
    Logger.log("AiWorkoutChatActivity showEquipmentFilter - setup: $setup", "bottomsheet")
    activity.filterEquipmentBottomSheetFragment.apply {
        // Listeners are set before showBottomSheet, so apply and cancel each reach their own view
        // model call.
        configure(
            setup,
            AiWorkoutChatActivityShowEquipmentFilterListener {
                viewModel.onEquipmentFilterApplied()
            },
            AiWorkoutChatActivityShowEquipmentFilterCancelListener {
                viewModel.onEquipmentFilterCancelled()
            }
        )

        // The sheet is attached to the activity's root content view, android.R.id.content.
        activity.filterEquipmentBottomSheetFragment.showBottomSheet(activity.findViewById(android.R.id.content))
    }
}

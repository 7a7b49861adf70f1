/*
 * Holds one immutable snapshot of everything the workout editor screen shows: the draft and
 * original plan definitions, the form selections (difficulty, goal, days per week, privacy), the
 * editor's days and list items, and the flags for loading, the bottom sheet, dialogs, selection
 * mode and the advanced toggles. The title, description and day label are Compose MutableState
 * holders, so typing can update them without building a new snapshot. EMPTY gives the starting
 * values before anything is loaded.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayOptions
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * Because this is a data class, copy() copies field references only. Every copy therefore shares
 * the same workoutTitle, workoutDescription and dayLabel holders as its source, so text typed into
 * them carries across copies. Replacing a holder is the only way to give a copy its own text.
 * draftPlanDefinition and originalPlanDefinition are separate fields so the edited draft and the
 * loaded plan can both be kept at once.
 */
data class WorkoutEditorState(
    val originalPlanDefinitionLocalId: Long?,
    val draftPlanDefinition: PlanDefinition?,
    val originalPlanDefinition: PlanDefinition?,
    val isNewWorkout: Boolean,
    val isDuplicatedWorkout: Boolean,
    val openingMessageResId: Int,
    val openingMessage: String?,
    val isLoading: Boolean,
    val workoutTitle: MutableState<TextFieldValue>,
    val workoutDescription: MutableState<TextFieldValue>,
    val isBottomSheetVisible: Boolean,
    val bottomSheetType: WorkoutEditorViewModel.BottomSheetType,
    val selectedDifficulty: Difficulty,
    val workoutGoalOptions: List<Goal>,
    val selectedGoal: Goal?,
    val workoutDayOptionsPerWeek: List<Int>,
    val selectedDaysPerWeek: Int,
    val isStartingWeightsToggleVisible: Boolean,
    val isWorkoutDescriptionMaxLengthReached: Boolean,
    val workoutDescriptionMaxLenght: Int,
    val isAllowedToChangePrivacySettings: Boolean,
    val selectedPrivacy: Privacy,
    val privacyOptions: List<Privacy>,
    val constructionParameters: WorkoutEditorConstructionParameters?,
    val dayLabel: MutableState<TextFieldValue>,
    val workoutImages: List<WorkoutEditorImageItem>,
    val workoutListItems: List<ListItem>,
    val days: List<ListItem>,
    val selectedDay: Int,
    val selectedWorkoutImage: WorkoutEditorImageItem?,
    val dayOptions: List<WorkoutEditorDayOptions>,
    val dialogState: WorkoutEditorViewModel.DialogState,
    val isInSelectionMode: Boolean,
    val selectionMenuOptions: List<WorkoutEditorViewModel.SelectionMenuOption>,
    val flowConfig: ActivityFlowConfig?,
    val isStartingWeightsEnabled: Boolean,
    val isAdvancedSectionExpanded: Boolean,
    val isProOnlyToggleVisible: Boolean,
    val isProOnlyEnabled: Boolean,
    val isCircuitTrainingToggleVisible: Boolean,
    val isCircuitTrainingEnabled: Boolean,
) {
    // EMPTY is a single shared object, and its three MutableState holders are shared with every
    // state copied from it. Writing to one of them changes the text seen by every other state that
    // still holds that holder.
    companion object {
        /**
         * The defaults do not mark the workout as new or duplicated and do not set loading. They
         * leave every option list empty, yet set selectedDaysPerWeek and selectedDay to 1. Privacy
         * starts at MYSELF, with Privacy.WORKOUT as the choices offered. The description limit
         * starts at 500, with its reached flag false.
         */
        val EMPTY = WorkoutEditorState(
            originalPlanDefinitionLocalId = null,
            draftPlanDefinition = null,
            originalPlanDefinition = null,
            isNewWorkout = false,
            isDuplicatedWorkout = false,
            openingMessageResId = 0,
            openingMessage = null,
            isLoading = false,
            workoutTitle = mutableStateOf(TextFieldValue("")),
            workoutDescription = mutableStateOf(TextFieldValue("")),
            isBottomSheetVisible = false,
            bottomSheetType = WorkoutEditorViewModel.BottomSheetType.NONE,
            selectedDifficulty = Difficulty.NOVICE,
            workoutGoalOptions = arrayListOf(),
            selectedGoal = null,
            workoutDayOptionsPerWeek = emptyList(),
            selectedDaysPerWeek = 1,
            isStartingWeightsToggleVisible = false,
            isWorkoutDescriptionMaxLengthReached = false,
            workoutDescriptionMaxLenght = 500,
            isAllowedToChangePrivacySettings = false,
            selectedPrivacy = Privacy.MYSELF,
            privacyOptions = Privacy.WORKOUT,
            constructionParameters = null,
            dayLabel = mutableStateOf(TextFieldValue("")),
            workoutImages = emptyList(),
            workoutListItems = emptyList(),
            days = emptyList(),
            selectedDay = 1,
            selectedWorkoutImage = null,
            dayOptions = arrayListOf(),
            dialogState = WorkoutEditorViewModel.DialogState.NONE,
            isInSelectionMode = false,
            selectionMenuOptions = emptyList(),
            flowConfig = null,
            isStartingWeightsEnabled = false,
            isAdvancedSectionExpanded = false,
            isProOnlyToggleVisible = false,
            isProOnlyEnabled = false,
            isCircuitTrainingToggleVisible = false,
            isCircuitTrainingEnabled = false,
        )
    }
}

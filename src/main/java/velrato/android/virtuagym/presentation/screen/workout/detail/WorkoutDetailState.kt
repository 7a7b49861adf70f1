/*
 * Describes the whole screen state of a workout detail view as one immutable value, covering
 * loading, the plan, the day-grouped list, the dialogs and bottom sheets, the page tabs and the
 * selected client. Every property has a default, so calling the constructor with no arguments
 * gives the state before anything has loaded.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.compose.bottomsheet.BottomSheetOptions
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import kotlin.Pair

/**
 * In listItemsGroupedByDay, each Int key maps to that group's list items paired with a header that
 * may be null. Dialog and bottom sheet types start at NONE, and pages start as every
 * WorkoutDetailPage entry in declaration order, with ACTIVITIES selected.
 */
data class WorkoutDetailState(
    val isLoading: Boolean = false,
    val planDefinition: PlanDefinition? = null,
    val listItemsGroupedByDay: Map<Int, Pair<List<ListItem>, WorkoutDetailDayHeaderItem?>> = emptyMap(),
    val headerItem: WorkoutDetailHeaderItem? = null,
    val isActionButtonVisible: Boolean = false,
    val actionButtonText: String? = null,
    val isScheduleFabVisible: Boolean = false,
    val confirmationMessage: String = "",
    val dialogState: WorkoutDetailViewModel.DialogState = WorkoutDetailViewModel.DialogState.NONE,
    val bottomSheetType: WorkoutDetailViewModel.BottomSheetType = WorkoutDetailViewModel.BottomSheetType.NONE,
    val isBottomSheetVisible: Boolean = false,
    val optionsList: List<BottomSheetOptions> = emptyList(),
    val pages: List<WorkoutDetailPage> = WorkoutDetailPage.entries,
    val selectedPage: WorkoutDetailPage = WorkoutDetailPage.ACTIVITIES,
    val filterOptions: List<FilterEquipmentItem> = emptyList(),
    val coachHasSelectedClient: Boolean = false,
    val selectedClientName: String = "",
    val selectedClientImage: String = "",
    val selectedClientIsPro: Boolean = false,
)

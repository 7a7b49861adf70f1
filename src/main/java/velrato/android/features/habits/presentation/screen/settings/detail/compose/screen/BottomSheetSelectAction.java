/*
 * Kotlin no-argument callback that drives the bottom sheet on the habit settings detail view
 * model. Depending on the mode fixed at construction, it either dismisses the current sheet or
 * opens one of three sheet types.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen;

import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BottomSheetSelectAction implements Function0 {
    public final HabitSettingsDetailViewModel viewModel;
    public final int mode;

    public BottomSheetSelectAction(HabitSettingsDetailViewModel viewModel, int mode) {
        this.viewModel = viewModel;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // This is assigned only on the show branches and passed straight to showBottomSheet.
        HabitSettingsDetailViewModel.BottomSheetType type;
        // Modes 0 to 2 all dismiss. Mode 3 opens GOAL_PICKER and mode 4 opens PREFERRED_DAYS. Any
        // other value, for example 5 or -1, falls through to WATER_UNIT_PICKER.
        switch (mode) {
            case 0:
                viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 1:
                viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 2:
                viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 3:
                type = HabitSettingsDetailViewModel.BottomSheetType.GOAL_PICKER;
                viewModel.showBottomSheet(type);
                return Unit.INSTANCE;
            case 4:
                type = HabitSettingsDetailViewModel.BottomSheetType.PREFERRED_DAYS;
                viewModel.showBottomSheet(type);
                return Unit.INSTANCE;
            default:
                type = HabitSettingsDetailViewModel.BottomSheetType.WATER_UNIT_PICKER;
                viewModel.showBottomSheet(type);
                return Unit.INSTANCE;
        }
    }
}

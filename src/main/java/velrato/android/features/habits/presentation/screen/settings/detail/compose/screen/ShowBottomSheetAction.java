/*
 * Kotlin one-argument callback that turns a chosen position into a water-unit selection. It reads
 * the index, then launches a coroutine in the given scope that calls the suspending
 * selectWaterUnit with the unit at that index and the sheet state.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen;

import androidx.compose.material3.SheetState;

import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit;
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ShowBottomSheetAction implements Function1 {
    public final HabitWaterUnit[] waterUnits;
    public final CoroutineScope scope;
    public final HabitSettingsDetailViewModel viewModel;
    public final SheetState sheetState;

    public ShowBottomSheetAction(CoroutineScope scope, HabitSettingsDetailViewModel viewModel, HabitWaterUnit[] waterUnits, SheetState sheetState) {
        this.scope = scope;
        this.viewModel = viewModel;
        this.waterUnits = waterUnits;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must be a non-null Integer; anything else fails here with a cast or
        // unboxing error before any coroutine starts.
        int index = (Integer) p0;
        // The fields are copied into locals that the lambda captures. The array element is read
        // only inside the coroutine, so an out-of-range index, such as 3 in a three-element array,
        // fails there rather than in invoke.
        HabitWaterUnit[] waterUnits = this.waterUnits;
        SheetState sheetState = this.sheetState;
        HabitSettingsDetailViewModel viewModel = this.viewModel;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> viewModel.selectWaterUnit(waterUnits[index], sheetState, (Continuation<? super Unit>) continuation));
        return Unit.INSTANCE;
    }
}

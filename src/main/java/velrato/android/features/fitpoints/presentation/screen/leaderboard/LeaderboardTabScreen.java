/*
 * Calls LeaderboardTabKt.leaderboardTab again with the exact arguments captured at construction,
 * taking only the Composer from invoke's arguments. The view model, state, list state, coroutine
 * scope, image loader, two colors and four callbacks are stored unchanged, so each replay renders
 * from the same captured values rather than reading anything fresh.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LeaderboardTabScreen implements Function2 {
    public final LeaderboardViewModel viewModel;
    public final LeaderboardState state;
    public final LazyListState listState;
    public final CoroutineScope coroutineScope;
    public final ImageLoader imageLoader;
    /**
     * Colors are kept as long values, matching the long color parameters of leaderboardTab.
     */
    public final long primaryColor;
    public final long accentColor;
    /**
     * onAction, onSecondaryAction and onTertiaryAction take no arguments, while onEntryClicked
     * takes one.
     */
    public final Function0 onAction;
    public final Function1 onEntryClicked;
    public final Function0 onSecondaryAction;
    public final Function0 onTertiaryAction;
    /**
     * The change flags span two ints, which are passed as the last two arguments of
     * leaderboardTab.
     */
    public final int changed;
    public final int changed1;

    public LeaderboardTabScreen(LeaderboardViewModel viewModel, LeaderboardState state, LazyListState listState, CoroutineScope coroutineScope, ImageLoader imageLoader, long primaryColor, long accentColor, Function0 onAction, Function1 onEntryClicked, Function0 onSecondaryAction, Function0 onTertiaryAction, int changed, int changed1) {
        this.viewModel = viewModel;
        this.state = state;
        this.listState = listState;
        this.coroutineScope = coroutineScope;
        this.imageLoader = imageLoader;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.onAction = onAction;
        this.onEntryClicked = onEntryClicked;
        this.onSecondaryAction = onSecondaryAction;
        this.onTertiaryAction = onTertiaryAction;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The cast and getClass on the second argument fail only on a non-Integer or null value,
        // and the value itself is unused. Only the first flag word gets bit 0 set before
        // updateChangedFlags, while changed1 goes through updateChangedFlags without it.
        LeaderboardTabKt.leaderboardTab(this.viewModel, this.state, this.listState, this.coroutineScope, this.imageLoader, this.primaryColor, this.accentColor, this.onAction, this.onEntryClicked, this.onSecondaryAction, this.onTertiaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }
}

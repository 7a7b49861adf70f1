package velrato.android.features.fitpoints.presentation.screen.leaderboard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Runs LeaderboardTabKt.initialLoader again with the stored color when Compose invokes this with a
 * Composer and an Integer.
 */
public final class LeaderboardTabContent implements Function2 {
    public final long color;
    public final int changed;

    public LeaderboardTabContent(long color, int changed) {
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is unboxed only as a type check and its value is ignored. OR-ing 1
        // sets the lowest flag bit, which Compose reads as a forced call, before
        // updateChangedFlags adjusts the flags.
        LeaderboardTabKt.initialLoader(this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

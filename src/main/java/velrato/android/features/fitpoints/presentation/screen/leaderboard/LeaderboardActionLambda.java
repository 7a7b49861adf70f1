/*
 * Bundles two leaderboard actions into one Function0, with caseIndex picking the branch and the
 * types of receiver and payload changing with it. With index 0 the receiver is a CoroutineScope
 * and the payload a LeaderboardViewModel. With any other index the receiver is a Function1
 * callback and the payload a LeaderboardEntry.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard;

import velrato.android.features.fitpoints.domain.model.LeaderboardEntry;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class LeaderboardActionLambda implements Function0 {
    /**
     * A receiver or payload of the wrong type for the chosen index fails with ClassCastException
     * inside invoke.
     */
    public final int caseIndex;
    public final Object receiver;
    public final Object payload;

    public LeaderboardActionLambda(int caseIndex, Object receiver, Object payload) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // 0: launch the locked-leaderboard action in the scope; otherwise pass the entry's id to the callback
        switch (this.caseIndex) {
            case 0:
                LeaderboardViewModel viewModel = (LeaderboardViewModel) this.payload;
                // launch returns at once, so invoke finishes before the privacy setting update has
                // run, and that work continues in the receiver's scope.
                BuildersKt.launch((CoroutineScope) this.receiver, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> viewModel.setLeaderboardPrivacySettingToOpen((Continuation<? super Unit>) continuation));
                return Unit.INSTANCE;
            default:
                Function1 function1 = (Function1) this.receiver;
                // userId is boxed into an Integer for the callback.
                Integer num = ((LeaderboardEntry) this.payload).getUserId();
                function1.invoke(num);
                return Unit.INSTANCE;
        }
    }
}

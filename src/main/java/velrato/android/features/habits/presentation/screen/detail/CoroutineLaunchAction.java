/*
 * Kotlin no-argument callback that starts a coroutine in the given scope, and that coroutine
 * passes HABIT_SETTINGS to the stored one-argument action.
 */
package velrato.android.features.habits.presentation.screen.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineLaunchAction implements Function0 {
    public final Function1 action;
    public final CoroutineScope scope;

    public CoroutineLaunchAction(CoroutineScope scope, Function1 action) {
        this.scope = scope;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The Job returned by launch is discarded and invoke returns Unit without waiting for the
        // action to run. The coroutine's own scope and continuation are not passed to the action.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> action.invoke(HabitDetailViewModel.HeaderClickAction.HABIT_SETTINGS));
        return Unit.INSTANCE;
    }
}

/*
 * Kotlin no-argument callback that finishes the wrapped activity when invoked and returns Unit.
 */
package velrato.android.features.habits.presentation.screen.detail;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityFinisher implements Function0 {
    public final int mode;
    public final AppCompatActivity activity;

    public ActivityFinisher(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Modes 0 and 1 and every other value take the same path, so the mode never changes the
        // outcome; calling invoke twice calls finish twice.
        switch (mode) {
            case 0:
                activity.finish();
                return Unit.INSTANCE;
            case 1:
                activity.finish();
                return Unit.INSTANCE;
            default:
                activity.finish();
                return Unit.INSTANCE;
        }
    }
}

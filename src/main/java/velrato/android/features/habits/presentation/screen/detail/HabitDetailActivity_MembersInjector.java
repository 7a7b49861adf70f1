package velrato.android.features.habits.presentation.screen.detail;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Dagger members injector type bound to HabitDetailActivity.
 */
@DaggerGenerated
@QualifierMetadata
public final class HabitDetailActivity_MembersInjector implements MembersInjector<HabitDetailActivity> {
}

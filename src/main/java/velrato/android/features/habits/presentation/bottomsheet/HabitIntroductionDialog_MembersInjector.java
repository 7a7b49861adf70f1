package velrato.android.features.habits.presentation.bottomsheet;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Dagger members injector type bound to HabitIntroductionDialog.
 */
@DaggerGenerated
@QualifierMetadata
public final class HabitIntroductionDialog_MembersInjector implements MembersInjector<HabitIntroductionDialog> {
}

package velrato.android.features.habits.presentation.bottomsheet;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Dagger members injector type bound to HabitCompletedBottomSheetFragment.
 */
@DaggerGenerated
@QualifierMetadata
public final class HabitCompletedBottomSheetFragment_MembersInjector implements MembersInjector<HabitCompletedBottomSheetFragment> {
}

package velrato.android.features.habits.presentation.bottomsheet;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Dagger members injector type bound to HabitCompletedBottomSheetPageFragment.
 */
@DaggerGenerated
@QualifierMetadata
public final class HabitCompletedBottomSheetPageFragment_MembersInjector implements MembersInjector<HabitCompletedBottomSheetPageFragment> {
}

/*
 * Dagger factory for HabitCompletedBottomSheetPageFragment with no dependencies; get returns a new
 * fragment on every call and sets none of its fields.
 */
package velrato.android.features.habits.presentation.bottomsheet;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HabitCompletedBottomSheetPageFragment_Factory implements Factory<HabitCompletedBottomSheetPageFragment> {
    @Override
    public final HabitCompletedBottomSheetPageFragment get() {
        return new HabitCompletedBottomSheetPageFragment();
    }
}

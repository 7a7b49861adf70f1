package velrato.android.features.habits.presentation.bottomsheet;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory bound to HabitCompletedBottomSheetPageFragment, with no scope or qualifier
 * declared.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HabitCompletedBottomSheetPageFragment_Factory implements Factory {
    @Override
    public final Object get() {
        new HabitCompletedBottomSheetPageFragment();
        throw null;
    }
}

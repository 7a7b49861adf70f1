package velrato.android.features.habits.presentation.screen.library;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class HabitLibraryActivity_MembersInjector implements MembersInjector<HabitLibraryActivity> {
}

/*
 * Dagger members injector that sets the viewModel field of a HabitLibraryActivity. The provider is
 * held from construction. Each injectMembers call takes one value from it and stores that value
 * through the static setter, which writes the field with no check.
 */
package velrato.android.features.habits.presentation.screen.library;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HabitLibraryActivity_MembersInjector implements MembersInjector<HabitLibraryActivity> {
  private final Provider<HabitLibraryViewModel> viewModelProvider;

  public HabitLibraryActivity_MembersInjector(Provider<HabitLibraryViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<HabitLibraryActivity> create(Provider<HabitLibraryViewModel> viewModelProvider) {
    return new HabitLibraryActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(HabitLibraryActivity instance) {
    // Repeated injection replaces the field with whatever the provider returns at that time.
    injectViewModel(instance, viewModelProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity.viewModel")
  public static void injectViewModel(HabitLibraryActivity instance, HabitLibraryViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}

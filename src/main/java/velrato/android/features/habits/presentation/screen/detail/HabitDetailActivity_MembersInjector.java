/*
 * Dagger members injector for HabitDetailActivity that fills two fields, viewModel and
 * habitSettingsInteractor, from two providers kept since construction. injectMembers asks each
 * provider in turn and hands the values to static setters, which assign the fields directly.
 * Either setter can also be called alone to set just its one field.
 */
package velrato.android.features.habits.presentation.screen.detail;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HabitDetailActivity_MembersInjector implements MembersInjector<HabitDetailActivity> {
  /**
   * This provider is queried once per injectMembers call, never at construction.
   */
  private final Provider<HabitDetailViewModel> viewModelProvider;

  private final Provider<HabitSettingsInteractor> habitSettingsInteractorProvider;

  public HabitDetailActivity_MembersInjector(Provider<HabitDetailViewModel> viewModelProvider, Provider<HabitSettingsInteractor> habitSettingsInteractorProvider) {
    this.viewModelProvider = viewModelProvider;
    this.habitSettingsInteractorProvider = habitSettingsInteractorProvider;
  }

  public static MembersInjector<HabitDetailActivity> create(Provider<HabitDetailViewModel> viewModelProvider, Provider<HabitSettingsInteractor> habitSettingsInteractorProvider) {
    return new HabitDetailActivity_MembersInjector(viewModelProvider, habitSettingsInteractorProvider);
  }

  @Override
  public void injectMembers(HabitDetailActivity instance) {
    // The view model is fetched and assigned before the interactor is requested. If the second
    // provider throws, viewModel is already set while habitSettingsInteractor is not.
    injectViewModel(instance, viewModelProvider.get());
    injectHabitSettingsInteractor(instance, habitSettingsInteractorProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity.viewModel")
  public static void injectViewModel(HabitDetailActivity instance, HabitDetailViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity.habitSettingsInteractor")
  public static void injectHabitSettingsInteractor(HabitDetailActivity instance, HabitSettingsInteractor habitSettingsInteractor) {
    instance.habitSettingsInteractor = habitSettingsInteractor;
  }
}

/*
 * Dagger members injector that assigns a HabitFactory to the habitFactory field of an existing
 * HabitIntroductionDialog. The provider given to the constructor or to create is stored, and
 * injectMembers reads it once per call before delegating to the static setter.
 */
package velrato.android.features.habits.presentation.bottomsheet;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.features.habits.domain.HabitFactory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HabitIntroductionDialog_MembersInjector implements MembersInjector<HabitIntroductionDialog> {
  private final Provider<HabitFactory> habitFactoryProvider;

  public HabitIntroductionDialog_MembersInjector(Provider<HabitFactory> habitFactoryProvider) {
    this.habitFactoryProvider = habitFactoryProvider;
  }

  public static MembersInjector<HabitIntroductionDialog> create(Provider<HabitFactory> habitFactoryProvider) {
    return new HabitIntroductionDialog_MembersInjector(habitFactoryProvider);
  }

  @Override
  public void injectMembers(HabitIntroductionDialog instance) {
    injectHabitFactory(instance, habitFactoryProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog.habitFactory")
  public static void injectHabitFactory(HabitIntroductionDialog instance, HabitFactory habitFactory) {
    // This is a plain field write, so habitFactory must be visible from this package, and a null
    // argument is stored as it is.
    instance.habitFactory = habitFactory;
  }
}

/*
 * Dagger members injector that sets the resourceRetriever field of an existing
 * HabitCompletedBottomSheetPageFragment, such as one returned by
 * HabitCompletedBottomSheetPageFragment_Factory, which sets no fields itself. injectMembers takes
 * a value from the stored provider and passes it to the public static setter. That setter can also
 * be called on its own with a value obtained another way.
 */
package velrato.android.features.habits.presentation.bottomsheet;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.presentation.resource.ResourceRetriever;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HabitCompletedBottomSheetPageFragment_MembersInjector implements MembersInjector<HabitCompletedBottomSheetPageFragment> {
  private final Provider<ResourceRetriever> resourceRetrieverProvider;

  public HabitCompletedBottomSheetPageFragment_MembersInjector(Provider<ResourceRetriever> resourceRetrieverProvider) {
    this.resourceRetrieverProvider = resourceRetrieverProvider;
  }

  public static MembersInjector<HabitCompletedBottomSheetPageFragment> create(Provider<ResourceRetriever> resourceRetrieverProvider) {
    return new HabitCompletedBottomSheetPageFragment_MembersInjector(resourceRetrieverProvider);
  }

  @Override
  public void injectMembers(HabitCompletedBottomSheetPageFragment instance) {
    // One provider lookup happens per call, so injecting the same fragment twice overwrites the
    // field with the second value.
    injectResourceRetriever(instance, resourceRetrieverProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment.resourceRetriever")
  public static void injectResourceRetriever(HabitCompletedBottomSheetPageFragment instance, ResourceRetriever resourceRetriever) {
    instance.resourceRetriever = resourceRetriever;
  }
}

/*
 * Dagger members injector that fills the resourceRetriever field of a
 * HabitCompletedBottomSheetFragment created elsewhere. The provider is kept from construction.
 * Each injectMembers call asks the provider for a value and hands it to the static setter, which
 * writes the field directly.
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
public final class HabitCompletedBottomSheetFragment_MembersInjector implements MembersInjector<HabitCompletedBottomSheetFragment> {
  private final Provider<ResourceRetriever> resourceRetrieverProvider;

  public HabitCompletedBottomSheetFragment_MembersInjector(Provider<ResourceRetriever> resourceRetrieverProvider) {
    this.resourceRetrieverProvider = resourceRetrieverProvider;
  }

  public static MembersInjector<HabitCompletedBottomSheetFragment> create(Provider<ResourceRetriever> resourceRetrieverProvider) {
    return new HabitCompletedBottomSheetFragment_MembersInjector(resourceRetrieverProvider);
  }

  @Override
  public void injectMembers(HabitCompletedBottomSheetFragment instance) {
    // The provider is asked again on every injection, so whether fragments share one retriever
    // depends on how that provider was bound.
    injectResourceRetriever(instance, resourceRetrieverProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment.resourceRetriever")
  public static void injectResourceRetriever(HabitCompletedBottomSheetFragment instance, ResourceRetriever resourceRetriever) {
    instance.resourceRetriever = resourceRetriever;
  }
}

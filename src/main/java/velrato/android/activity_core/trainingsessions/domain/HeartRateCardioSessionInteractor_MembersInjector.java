/*
 * Dagger members injector for HeartRateCardioSessionInteractor that holds no providers, so
 * injectMembers leaves the given instance exactly as it was.
 */
package velrato.android.activity_core.trainingsessions.domain;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeartRateCardioSessionInteractor_MembersInjector implements MembersInjector<HeartRateCardioSessionInteractor> {
  @Override
  public void injectMembers(HeartRateCardioSessionInteractor instance) {
  }
}

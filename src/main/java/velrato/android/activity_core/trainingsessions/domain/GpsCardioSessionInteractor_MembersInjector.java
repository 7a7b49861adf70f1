/*
 * Dagger members injector for GpsCardioSessionInteractor with no providers, so injectMembers
 * leaves the instance it receives unchanged.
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
public final class GpsCardioSessionInteractor_MembersInjector implements MembersInjector<GpsCardioSessionInteractor> {
  @Override
  public void injectMembers(GpsCardioSessionInteractor instance) {
  }
}

/*
 * Dagger members injector for TrainingSessionsFitpointsSync that holds no providers, so
 * injectMembers leaves the given instance exactly as it was.
 */
package velrato.android.activity_core.trainingsessions.sync;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TrainingSessionsFitpointsSync_MembersInjector implements MembersInjector<TrainingSessionsFitpointsSync> {
  @Override
  public void injectMembers(TrainingSessionsFitpointsSync instance) {
  }
}

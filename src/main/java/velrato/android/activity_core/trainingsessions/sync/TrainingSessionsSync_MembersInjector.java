/*
 * Dagger members injector for TrainingSessionsSync with no providers, so injectMembers leaves the
 * instance it receives unchanged.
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
public final class TrainingSessionsSync_MembersInjector implements MembersInjector<TrainingSessionsSync> {
  @Override
  public void injectMembers(TrainingSessionsSync instance) {
  }
}

/*
 * Dagger factory for TrainingSessionsFitpointsSync with no dependencies. Each get() call returns a
 * new instance built by the no-argument constructor.
 */
package velrato.android.activity_core.trainingsessions.sync;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TrainingSessionsFitpointsSync_Factory implements Factory<TrainingSessionsFitpointsSync> {
  @Override
  public TrainingSessionsFitpointsSync get() {
    return new TrainingSessionsFitpointsSync();
  }
}

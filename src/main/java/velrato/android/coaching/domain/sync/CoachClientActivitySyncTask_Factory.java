/*
 * Dagger factory for CoachClientActivitySyncTask with no providers or fields. get() constructs the
 * task with its no-argument constructor and keeps no state across calls.
 */
package velrato.android.coaching.domain.sync;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachClientActivitySyncTask_Factory implements Factory<CoachClientActivitySyncTask> {
  @Override
  public CoachClientActivitySyncTask get() {
    // Constructs an instance, then always fails with a NullPointerException.
    new CoachClientActivitySyncTask();
    throw null;
  }
}

/*
 * Dagger factory for CoachClientSyncInteractor with no providers or fields. get() constructs the
 * interactor with its no-argument constructor and keeps no state across calls.
 */
package velrato.android.coaching.domain.db.client;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachClientSyncInteractor_Factory implements Factory<CoachClientSyncInteractor> {
  @Override
  public CoachClientSyncInteractor get() {
    // Constructs an instance, then always fails with a NullPointerException.
    new CoachClientSyncInteractor();
    throw null;
  }
}

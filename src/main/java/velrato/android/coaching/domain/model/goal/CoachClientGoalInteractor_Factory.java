/*
 * Dagger factory for CoachClientGoalInteractor with no providers or fields. get() constructs the
 * interactor with its no-argument constructor and keeps no state across calls.
 */
package velrato.android.coaching.domain.model.goal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachClientGoalInteractor_Factory implements Factory<CoachClientGoalInteractor> {
  @Override
  public CoachClientGoalInteractor get() {
    // Constructs an instance, then always fails with a NullPointerException.
    new CoachClientGoalInteractor();
    throw null;
  }
}

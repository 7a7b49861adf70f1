/*
 * Dagger members injector for CoachClientGoalInteractor with no providers, so injectMembers leaves
 * the instance it receives unchanged.
 */
package velrato.android.coaching.domain.model.goal;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoachClientGoalInteractor_MembersInjector implements MembersInjector<CoachClientGoalInteractor> {
  @Override
  public void injectMembers(CoachClientGoalInteractor instance) {
  }
}

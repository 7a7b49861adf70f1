/*
 * Dagger members injector for CoachClientSyncInteractor with no providers, so injectMembers leaves
 * the instance it receives unchanged.
 */
package velrato.android.coaching.domain.db.client;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoachClientSyncInteractor_MembersInjector implements MembersInjector<CoachClientSyncInteractor> {
  @Override
  public void injectMembers(CoachClientSyncInteractor instance) {
  }
}

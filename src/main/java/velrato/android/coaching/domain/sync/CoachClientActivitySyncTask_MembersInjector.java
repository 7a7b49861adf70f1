/*
 * Dagger members injector for CoachClientActivitySyncTask with no providers, so injectMembers
 * leaves the instance it receives unchanged.
 */
package velrato.android.coaching.domain.sync;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoachClientActivitySyncTask_MembersInjector implements MembersInjector<CoachClientActivitySyncTask> {
  @Override
  public void injectMembers(CoachClientActivitySyncTask instance) {
  }
}

package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into LeaderboardApiRepository here, because injectMembers has an empty body.
 */
@QualifierMetadata
@DaggerGenerated
public final class LeaderboardApiRepository_MembersInjector implements MembersInjector<LeaderboardApiRepository> {
  @Override
  public void injectMembers(LeaderboardApiRepository instance) {
  }
}

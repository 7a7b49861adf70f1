package velrato.android.features.fitpoints.domain.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into LeaderboardEntryMapper here, because injectMembers has an empty body.
 */
@QualifierMetadata
@DaggerGenerated
public final class LeaderboardEntryMapper_MembersInjector implements MembersInjector<LeaderboardEntryMapper> {
  @Override
  public void injectMembers(LeaderboardEntryMapper instance) {
  }
}

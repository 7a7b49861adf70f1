package velrato.android.features.fitpoints.domain.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for LeaderboardApiRepository, which takes no constructor dependencies.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LeaderboardApiRepository_Factory implements Factory {
  @Override
  public final Object get() {
    new LeaderboardApiRepository();
    throw null;
  }
}

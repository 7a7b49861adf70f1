/*
 * Supplies LeaderboardEntryMapper to Dagger by creating it with its no-argument constructor and
 * then setting its levelSystem field through LeaderboardEntryMapper_MembersInjector. The
 * LevelSystem provider is consulted on each get(), so every mapper built here receives whatever
 * that provider returns.
 */
package velrato.android.features.fitpoints.domain.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LeaderboardEntryMapper_Factory implements Factory<LeaderboardEntryMapper> {
  private final Provider<LevelSystem> levelSystemProvider;

  public LeaderboardEntryMapper_Factory(Provider<LevelSystem> levelSystemProvider) {
    this.levelSystemProvider = levelSystemProvider;
  }

  @Override
  public LeaderboardEntryMapper get() {
    // Construction comes before the field write because the mapper has no constructor that takes a
    // LevelSystem.
    LeaderboardEntryMapper instance = newInstance();
    LeaderboardEntryMapper_MembersInjector.injectLevelSystem(instance, levelSystemProvider.get());
    return instance;
  }

  public static LeaderboardEntryMapper_Factory create(Provider<LevelSystem> levelSystemProvider) {
    return new LeaderboardEntryMapper_Factory(levelSystemProvider);
  }

  public static LeaderboardEntryMapper newInstance() {
    return new LeaderboardEntryMapper();
  }
}

/*
 * Fills the levelSystem field of an existing LeaderboardEntryMapper. injectMembers pulls a
 * LevelSystem from the stored provider and hands it to the static injectLevelSystem, which
 * LeaderboardEntryMapper_Factory also calls straight after construction.
 */
package velrato.android.features.fitpoints.domain.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;


import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class LeaderboardEntryMapper_MembersInjector implements MembersInjector<LeaderboardEntryMapper> {
  private final Provider<LevelSystem> levelSystemProvider;

  public LeaderboardEntryMapper_MembersInjector(Provider<LevelSystem> levelSystemProvider) {
    this.levelSystemProvider = levelSystemProvider;
  }

  public static MembersInjector<LeaderboardEntryMapper> create(Provider<LevelSystem> levelSystemProvider) {
    return new LeaderboardEntryMapper_MembersInjector(levelSystemProvider);
  }

  @Override
  public void injectMembers(LeaderboardEntryMapper instance) {
    // The provider is asked on every call, so reinjecting one mapper replaces its LevelSystem with
    // the provider's current result.
    injectLevelSystem(instance, levelSystemProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper.levelSystem")
  public static void injectLevelSystem(LeaderboardEntryMapper instance, LevelSystem levelSystem) {
    instance.levelSystem = levelSystem;
  }
}

/*
 * Sets levelSystem on a UserLevelStateMapper that already exists. injectMembers reads a
 * LevelSystem from its provider and routes it through the static injectLevelSystem, the same
 * helper that UserLevelStateMapper_Factory uses after constructing a mapper.
 */
package velrato.android.features.fitpoints.domain.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;


import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class UserLevelStateMapper_MembersInjector implements MembersInjector<UserLevelStateMapper> {
  private final Provider<LevelSystem> levelSystemProvider;

  public UserLevelStateMapper_MembersInjector(Provider<LevelSystem> levelSystemProvider) {
    this.levelSystemProvider = levelSystemProvider;
  }

  public static MembersInjector<UserLevelStateMapper> create(Provider<LevelSystem> levelSystemProvider) {
    return new UserLevelStateMapper_MembersInjector(levelSystemProvider);
  }

  @Override
  public void injectMembers(UserLevelStateMapper instance) {
    // Every call takes a value from the provider again, so injecting one mapper twice overwrites
    // the first LevelSystem.
    injectLevelSystem(instance, levelSystemProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.model.UserLevelStateMapper.levelSystem")
  public static void injectLevelSystem(UserLevelStateMapper instance, LevelSystem levelSystem) {
    instance.levelSystem = levelSystem;
  }
}

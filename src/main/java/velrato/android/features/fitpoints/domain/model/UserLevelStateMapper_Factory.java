/*
 * Provides UserLevelStateMapper by calling its no-argument constructor and then writing the
 * levelSystem field through UserLevelStateMapper_MembersInjector. Each get() queries the
 * LevelSystem provider again, so the factory itself keeps no mapper and no LevelSystem.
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
public final class UserLevelStateMapper_Factory implements Factory<UserLevelStateMapper> {
  private final Provider<LevelSystem> levelSystemProvider;

  public UserLevelStateMapper_Factory(Provider<LevelSystem> levelSystemProvider) {
    this.levelSystemProvider = levelSystemProvider;
  }

  @Override
  public UserLevelStateMapper get() {
    UserLevelStateMapper instance = newInstance();
    UserLevelStateMapper_MembersInjector.injectLevelSystem(instance, levelSystemProvider.get());
    return instance;
  }

  public static UserLevelStateMapper_Factory create(Provider<LevelSystem> levelSystemProvider) {
    return new UserLevelStateMapper_Factory(levelSystemProvider);
  }

  /**
   * Returns a mapper whose levelSystem field has not been set yet; get() performs that write.
   */
  public static UserLevelStateMapper newInstance() {
    return new UserLevelStateMapper();
  }
}

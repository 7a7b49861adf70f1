package velrato.android.features.fitpoints.domain.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for UserLevelStateMapper, which takes no constructor dependencies.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class UserLevelStateMapper_Factory implements Factory {
  @Override
  public final Object get() {
    new UserLevelStateMapper();
    throw null;
  }
}

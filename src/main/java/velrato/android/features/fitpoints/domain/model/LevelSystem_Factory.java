package velrato.android.features.fitpoints.domain.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for LevelSystem, which builds no instance before get() ends.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LevelSystem_Factory implements Factory {
  @Override
  public final Object get() {
    throw null;
  }
}

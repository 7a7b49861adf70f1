/*
 * Dagger factory for ActivityDefinitionSyncInteractor, which needs no dependencies: each get()
 * call builds a fresh interactor with the no-argument constructor, and the nested holder keeps one
 * shared factory.
 */
package velrato.android.activity_core.domain.sync.activitydefinition;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActivityDefinitionSyncInteractor_Factory implements Factory<ActivityDefinitionSyncInteractor> {
  @Override
  public ActivityDefinitionSyncInteractor get() {
    return new ActivityDefinitionSyncInteractor();
  }

  /**
   * The JVM initializes this holder only on first use, so the shared factory is built then.
   */
  public static final class InstanceHolder {
    private static final ActivityDefinitionSyncInteractor_Factory INSTANCE = new ActivityDefinitionSyncInteractor_Factory();
  }
}

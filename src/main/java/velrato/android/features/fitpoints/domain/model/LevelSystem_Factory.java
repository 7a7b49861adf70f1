/*
 * Creates LevelSystem through its constructor, which takes a ResourceRetriever; unlike the mapper
 * and repository factories, this factory sets no field after construction. get() resolves a
 * ResourceRetriever from the provider on each call and passes it to newInstance.
 */
package velrato.android.features.fitpoints.domain.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.presentation.resource.ResourceRetriever;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LevelSystem_Factory implements Factory<LevelSystem> {
  private final Provider<ResourceRetriever> resourceRetrieverProvider;

  public LevelSystem_Factory(Provider<ResourceRetriever> resourceRetrieverProvider) {
    this.resourceRetrieverProvider = resourceRetrieverProvider;
  }

  @Override
  public LevelSystem get() {
    return newInstance(resourceRetrieverProvider.get());
  }

  public static LevelSystem_Factory create(Provider<ResourceRetriever> resourceRetrieverProvider) {
    return new LevelSystem_Factory(resourceRetrieverProvider);
  }

  /**
   * Can be called without Dagger when a ResourceRetriever is already at hand.
   */
  public static LevelSystem newInstance(ResourceRetriever resourceRetriever) {
    return new LevelSystem(resourceRetriever);
  }
}

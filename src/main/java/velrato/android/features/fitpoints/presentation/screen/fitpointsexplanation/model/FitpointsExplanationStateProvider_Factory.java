/*
 * Supplies FitpointsExplanationStateProvider without any dependencies: create() needs no
 * providers, and get() delegates to newInstance, which calls the no-argument constructor.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FitpointsExplanationStateProvider_Factory implements Factory<FitpointsExplanationStateProvider> {
  /**
   * No caching happens here, so every call builds a new state provider.
   */
  @Override
  public FitpointsExplanationStateProvider get() {
    return newInstance();
  }

  public static FitpointsExplanationStateProvider_Factory create() {
    return new FitpointsExplanationStateProvider_Factory();
  }

  public static FitpointsExplanationStateProvider newInstance() {
    return new FitpointsExplanationStateProvider();
  }
}

package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for FitpointsExplanationStateProvider, which takes no constructor dependencies.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class FitpointsExplanationStateProvider_Factory implements Factory {
  @Override
  public final Object get() {
    new FitpointsExplanationStateProvider();
    throw null;
  }
}

/*
 * Members injector for FitpointsExplanationStateProvider whose injectMembers is empty, so the
 * state provider gets no fields injected and the call has no effect.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class FitpointsExplanationStateProvider_MembersInjector implements MembersInjector<FitpointsExplanationStateProvider> {
  @Override
  public void injectMembers(FitpointsExplanationStateProvider instance) {
  }
}

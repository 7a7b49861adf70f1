package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into FitpointsExplanationActivity here, because injectMembers has an empty
 * body.
 */
@DaggerGenerated
@QualifierMetadata
public final class FitpointsExplanationActivity_MembersInjector implements MembersInjector<FitpointsExplanationActivity> {
  @Override
  public void injectMembers(FitpointsExplanationActivity instance) {
  }
}

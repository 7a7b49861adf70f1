package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into FitpointsApiRepository here, because injectMembers has an empty body.
 */
@QualifierMetadata
@DaggerGenerated
public final class FitpointsApiRepository_MembersInjector implements MembersInjector<FitpointsApiRepository> {
  @Override
  public void injectMembers(FitpointsApiRepository instance) {
  }
}

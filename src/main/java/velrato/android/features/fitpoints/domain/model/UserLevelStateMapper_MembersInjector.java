package velrato.android.features.fitpoints.domain.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into UserLevelStateMapper here, because injectMembers has an empty body.
 */
@QualifierMetadata
@DaggerGenerated
public final class UserLevelStateMapper_MembersInjector implements MembersInjector<UserLevelStateMapper> {
  @Override
  public void injectMembers(UserLevelStateMapper instance) {
  }
}

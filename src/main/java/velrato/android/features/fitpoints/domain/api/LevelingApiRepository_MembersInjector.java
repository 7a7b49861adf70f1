package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Nothing is injected into LevelingApiRepository here, because injectMembers has an empty body.
 */
@QualifierMetadata
@DaggerGenerated
public final class LevelingApiRepository_MembersInjector implements MembersInjector<LevelingApiRepository> {
  @Override
  public void injectMembers(LevelingApiRepository instance) {
  }
}

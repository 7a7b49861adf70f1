/*
 * Supplies ClubMembershipsClubSettingsItemMapper objects, which need no dependencies, so get()
 * just calls the no-argument constructor. create() returns one shared factory kept in a nested
 * holder class.
 */
package velrato.android.common.domain.api.memberships.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMembershipsClubSettingsItemMapper_Factory implements Factory<ClubMembershipsClubSettingsItemMapper> {
  @Override
  public ClubMembershipsClubSettingsItemMapper get() {
    return newInstance();
  }

  public static ClubMembershipsClubSettingsItemMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClubMembershipsClubSettingsItemMapper newInstance() {
    return new ClubMembershipsClubSettingsItemMapper();
  }

  // The JVM initializes this holder class only when INSTANCE is first used. That gives a single
  // factory, created lazily, without explicit locking.
  public static final class InstanceHolder {
    private static final ClubMembershipsClubSettingsItemMapper_Factory INSTANCE = new ClubMembershipsClubSettingsItemMapper_Factory();

    private InstanceHolder() {}
  }
}

/*
 * Provides ClubMembershipsItemMapper objects, which take no dependencies. create() hands back a
 * single shared factory, and each get() builds a new mapper through the no-argument constructor.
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
public final class ClubMembershipsItemMapper_Factory implements Factory<ClubMembershipsItemMapper> {
  @Override
  public ClubMembershipsItemMapper get() {
    return newInstance();
  }

  // The factory holds no state, so one instance from the holder serves every caller. The lazy
  // creation comes from Java's class initialization of InstanceHolder.
  public static ClubMembershipsItemMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClubMembershipsItemMapper newInstance() {
    return new ClubMembershipsItemMapper();
  }

  public static final class InstanceHolder {
    private static final ClubMembershipsItemMapper_Factory INSTANCE = new ClubMembershipsItemMapper_Factory();

    private InstanceHolder() {}
  }
}

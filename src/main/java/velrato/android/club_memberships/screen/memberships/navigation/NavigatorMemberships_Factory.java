package velrato.android.club_memberships.screen.memberships.navigation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NavigatorMemberships_Factory implements Factory<NavigatorMemberships> {
  @Override
  public NavigatorMemberships get() {
    // Constructs an instance, then always fails with a NullPointerException.
    new NavigatorMemberships();
    throw null;
  }
}

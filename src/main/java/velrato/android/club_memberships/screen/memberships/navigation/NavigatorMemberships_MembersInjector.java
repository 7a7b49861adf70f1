package velrato.android.club_memberships.screen.memberships.navigation;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NavigatorMemberships_MembersInjector implements MembersInjector<NavigatorMemberships> {
  // Injects no members, so calling it leaves the navigator unchanged.
  @Override
  public void injectMembers(NavigatorMemberships instance) {
  }
}

package velrato.android.club_memberships.screen.memberships;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MembershipDetailsActivity_MembersInjector implements MembersInjector<MembershipDetailsActivity> {
  // Injects no members, so calling it leaves the activity unchanged.
  @Override
  public void injectMembers(MembershipDetailsActivity instance) {
  }
}

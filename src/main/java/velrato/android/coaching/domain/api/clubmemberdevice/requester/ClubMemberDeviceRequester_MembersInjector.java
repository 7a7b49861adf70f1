/*
 * Dagger members injector for ClubMemberDeviceRequester with no providers, so injectMembers leaves
 * the given instance exactly as it was.
 */
package velrato.android.coaching.domain.api.clubmemberdevice.requester;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMemberDeviceRequester_MembersInjector implements MembersInjector<ClubMemberDeviceRequester> {
  @Override
  public void injectMembers(ClubMemberDeviceRequester instance) {
  }
}

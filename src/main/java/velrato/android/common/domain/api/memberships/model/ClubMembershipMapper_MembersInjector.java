/*
 * Fills the clubMembershipsItemMapper and clubMembershipsClubSettingsItemMapper fields of an
 * existing ClubMembershipMapper. injectMembers reads one value from each held Provider and hands
 * them to two static setters. ClubMembershipMapper_Factory does not use this instance path: it
 * calls the setters directly after constructing the mapper.
 */
package velrato.android.common.domain.api.memberships.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMembershipMapper_MembersInjector implements MembersInjector<ClubMembershipMapper> {
  private final Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider;

  private final Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider;

  public ClubMembershipMapper_MembersInjector(
      Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider,
      Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider) {
    this.clubMembershipsItemMapperProvider = clubMembershipsItemMapperProvider;
    this.clubMembershipsClubSettingsItemMapperProvider = clubMembershipsClubSettingsItemMapperProvider;
  }

  // Returns the MembersInjector interface type rather than this class, so callers see only
  // injectMembers. The providers are held, not called, until injection happens.
  public static MembersInjector<ClubMembershipMapper> create(
      Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider,
      Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider) {
    return new ClubMembershipMapper_MembersInjector(clubMembershipsItemMapperProvider, clubMembershipsClubSettingsItemMapperProvider);
  }

  @Override
  public void injectMembers(ClubMembershipMapper instance) {
    // The item mapper is injected before the settings mapper. The two assignments do not depend on
    // each other, so the order matters only if a provider's get() has side effects.
    injectClubMembershipsItemMapper(instance, clubMembershipsItemMapperProvider.get());
    injectClubMembershipsClubSettingsItemMapper(instance, clubMembershipsClubSettingsItemMapperProvider.get());
  }

  // Static so the factory can set the field with a value it has already obtained, without creating
  // an injector object.
  @InjectedFieldSignature("velrato.android.common.domain.api.memberships.model.ClubMembershipMapper.clubMembershipsClubSettingsItemMapper")
  public static void injectClubMembershipsClubSettingsItemMapper(
      ClubMembershipMapper instance,
      ClubMembershipsClubSettingsItemMapper clubMembershipsClubSettingsItemMapper) {
    instance.clubMembershipsClubSettingsItemMapper = clubMembershipsClubSettingsItemMapper;
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.memberships.model.ClubMembershipMapper.clubMembershipsItemMapper")
  public static void injectClubMembershipsItemMapper(ClubMembershipMapper instance,
      ClubMembershipsItemMapper clubMembershipsItemMapper) {
    instance.clubMembershipsItemMapper = clubMembershipsItemMapper;
  }
}

/*
 * Supplies ClubMembershipMapper objects for Dagger by creating each one with its no-argument
 * constructor and then setting two mapper fields. Those fields are filled from providers of
 * ClubMembershipsItemMapper and ClubMembershipsClubSettingsItemMapper, the types built by the two
 * holder-based factories in this package.
 */
package velrato.android.common.domain.api.memberships.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMembershipMapper_Factory implements Factory<ClubMembershipMapper> {
  private final Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider;

  private final Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider;

  public ClubMembershipMapper_Factory(
      Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider,
      Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider) {
    this.clubMembershipsItemMapperProvider = clubMembershipsItemMapperProvider;
    this.clubMembershipsClubSettingsItemMapperProvider = clubMembershipsClubSettingsItemMapperProvider;
  }

  @Override
  public ClubMembershipMapper get() {
    // Each get() yields a new mapper. The item mapper field is filled before the club settings
    // mapper field. That order has no effect on the result, because the two setters assign
    // independent fields.
    ClubMembershipMapper instance = newInstance();
    ClubMembershipMapper_MembersInjector.injectClubMembershipsItemMapper(instance, clubMembershipsItemMapperProvider.get());
    ClubMembershipMapper_MembersInjector.injectClubMembershipsClubSettingsItemMapper(instance, clubMembershipsClubSettingsItemMapperProvider.get());
    return instance;
  }

  public static ClubMembershipMapper_Factory create(
      Provider<ClubMembershipsItemMapper> clubMembershipsItemMapperProvider,
      Provider<ClubMembershipsClubSettingsItemMapper> clubMembershipsClubSettingsItemMapperProvider) {
    return new ClubMembershipMapper_Factory(clubMembershipsItemMapperProvider, clubMembershipsClubSettingsItemMapperProvider);
  }

  // Kept separate so a caller can build a bare mapper and inject it later. This method does not
  // fill either mapper field.
  public static ClubMembershipMapper newInstance() {
    return new ClubMembershipMapper();
  }
}

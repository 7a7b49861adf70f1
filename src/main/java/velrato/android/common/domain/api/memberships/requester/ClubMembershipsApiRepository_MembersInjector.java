/*
 * Injects the apiClient and clubMembershipMapper fields into an existing
 * ClubMembershipsApiRepository. injectMembers takes one value from each stored Provider and passes
 * them to two static setters. ClubMembershipsApiRepository_Factory also calls those setters
 * directly when it builds a repository.
 */
package velrato.android.common.domain.api.memberships.requester;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.api.memberships.model.ClubMembershipMapper;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMembershipsApiRepository_MembersInjector implements MembersInjector<ClubMembershipsApiRepository> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  private final Provider<ClubMembershipMapper> clubMembershipMapperProvider;

  public ClubMembershipsApiRepository_MembersInjector(
      Provider<RetrofitApiClient> apiClientProvider,
      Provider<ClubMembershipMapper> clubMembershipMapperProvider) {
    this.apiClientProvider = apiClientProvider;
    this.clubMembershipMapperProvider = clubMembershipMapperProvider;
  }

  public static MembersInjector<ClubMembershipsApiRepository> create(
      Provider<RetrofitApiClient> apiClientProvider,
      Provider<ClubMembershipMapper> clubMembershipMapperProvider) {
    return new ClubMembershipsApiRepository_MembersInjector(apiClientProvider, clubMembershipMapperProvider);
  }

  @Override
  public void injectMembers(ClubMembershipsApiRepository instance) {
    // Each call asks the providers again. Calling injectMembers twice replaces both fields with
    // whatever the providers return the second time.
    injectApiClient(instance, apiClientProvider.get());
    injectClubMembershipMapper(instance, clubMembershipMapperProvider.get());
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository.apiClient")
  public static void injectApiClient(ClubMembershipsApiRepository instance,
      RetrofitApiClient apiClient) {
    // A direct field write, so the field cannot be private. No check is made on the argument, and
    // a null apiClient is stored as is.
    instance.apiClient = apiClient;
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository.clubMembershipMapper")
  public static void injectClubMembershipMapper(ClubMembershipsApiRepository instance,
      ClubMembershipMapper clubMembershipMapper) {
    instance.clubMembershipMapper = clubMembershipMapper;
  }
}

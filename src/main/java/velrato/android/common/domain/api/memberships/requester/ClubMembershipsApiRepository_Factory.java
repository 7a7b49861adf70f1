/*
 * Builds ClubMembershipsApiRepository objects for Dagger. Each one is constructed with no
 * arguments, then its apiClient and clubMembershipMapper fields are set through the static setters
 * of ClubMembershipsApiRepository_MembersInjector. The mapper it receives is the
 * ClubMembershipMapper type that ClubMembershipMapper_Factory assembles from the two item mappers.
 * The repository therefore takes both a RetrofitApiClient and that composed mapper.
 */
package velrato.android.common.domain.api.memberships.requester;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.api.memberships.model.ClubMembershipMapper;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubMembershipsApiRepository_Factory implements Factory<ClubMembershipsApiRepository> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  private final Provider<ClubMembershipMapper> clubMembershipMapperProvider;

  public ClubMembershipsApiRepository_Factory(Provider<RetrofitApiClient> apiClientProvider,
      Provider<ClubMembershipMapper> clubMembershipMapperProvider) {
    this.apiClientProvider = apiClientProvider;
    this.clubMembershipMapperProvider = clubMembershipMapperProvider;
  }

  @Override
  public ClubMembershipsApiRepository get() {
    ClubMembershipsApiRepository instance = newInstance();
    // If a provider's get() throws, the exception propagates and the partly built instance is
    // never returned. When the client provider fails, the mapper field is never set.
    ClubMembershipsApiRepository_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    ClubMembershipsApiRepository_MembersInjector.injectClubMembershipMapper(instance, clubMembershipMapperProvider.get());
    return instance;
  }

  public static ClubMembershipsApiRepository_Factory create(
      Provider<RetrofitApiClient> apiClientProvider,
      Provider<ClubMembershipMapper> clubMembershipMapperProvider) {
    return new ClubMembershipsApiRepository_Factory(apiClientProvider, clubMembershipMapperProvider);
  }

  public static ClubMembershipsApiRepository newInstance() {
    return new ClubMembershipsApiRepository();
  }
}

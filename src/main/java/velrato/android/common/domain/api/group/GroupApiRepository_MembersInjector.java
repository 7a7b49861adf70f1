/*
 * Sets the two injected fields of a GroupApiRepository that already exists by writing directly
 * into retrofitApiClient and groupMapper, so those fields must be reachable from this package.
 * injectMembers resolves each provider and delegates to the static methods.
 * GroupApiRepository_Factory calls the same static methods right after construction, so both paths
 * fill the fields in one order: client first, then mapper.
 */
package velrato.android.common.domain.api.group;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.group.GroupMapper;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class GroupApiRepository_MembersInjector implements MembersInjector<GroupApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<GroupMapper> groupMapperProvider;

  public GroupApiRepository_MembersInjector(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<GroupMapper> groupMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.groupMapperProvider = groupMapperProvider;
  }

  public static MembersInjector<GroupApiRepository> create(
      Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<GroupMapper> groupMapperProvider) {
    return new GroupApiRepository_MembersInjector(retrofitApiClientProvider, groupMapperProvider);
  }

  /**
   * Meant for an instance built elsewhere; each call takes new values from both providers and
   * overwrites whatever the fields held.
   */
  @Override
  public void injectMembers(GroupApiRepository instance) {
    injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    injectGroupMapper(instance, groupMapperProvider.get());
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.group.GroupApiRepository.retrofitApiClient")
  public static void injectRetrofitApiClient(GroupApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.group.GroupApiRepository.groupMapper")
  public static void injectGroupMapper(GroupApiRepository instance, GroupMapper groupMapper) {
    instance.groupMapper = groupMapper;
  }
}

/*
 * Builds a GroupApiRepository in two steps: the no-argument constructor runs, then the
 * RetrofitApiClient and GroupMapper fields are set through the static methods of
 * GroupApiRepository_MembersInjector. create only stores the two providers, and nothing is
 * resolved until get runs.
 */
package velrato.android.common.domain.api.group;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.group.GroupMapper;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GroupApiRepository_Factory implements Factory<GroupApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<GroupMapper> groupMapperProvider;

  public GroupApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<GroupMapper> groupMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.groupMapperProvider = groupMapperProvider;
  }

  @Override
  public GroupApiRepository get() {
    // Injection has to follow construction because it writes fields on the finished object; an
    // instance from newInstance alone has neither client nor mapper. Each get asks both providers
    // again, so whether repositories share a client depends on how those providers are bound.
    GroupApiRepository instance = newInstance();
    GroupApiRepository_MembersInjector.injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    GroupApiRepository_MembersInjector.injectGroupMapper(instance, groupMapperProvider.get());
    return instance;
  }

  public static GroupApiRepository_Factory create(
      Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<GroupMapper> groupMapperProvider) {
    return new GroupApiRepository_Factory(retrofitApiClientProvider, groupMapperProvider);
  }

  public static GroupApiRepository newInstance() {
    return new GroupApiRepository();
  }
}

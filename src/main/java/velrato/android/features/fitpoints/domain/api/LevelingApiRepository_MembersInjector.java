/*
 * Injects the two fields of a LevelingApiRepository that already exists. injectMembers takes one
 * value each from the client provider and the mapper provider and passes them to
 * injectRetrofitApiClient and injectUserLevelStateMapper. The factory for this repository uses
 * those same static helpers, which keeps the field writes in one place and in one order.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.features.fitpoints.domain.model.UserLevelStateMapper;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class LevelingApiRepository_MembersInjector implements MembersInjector<LevelingApiRepository> {
  /**
   * Providers are held rather than values, so resolution is deferred until injection time.
   */
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<UserLevelStateMapper> userLevelStateMapperProvider;

  public LevelingApiRepository_MembersInjector(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserLevelStateMapper> userLevelStateMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.userLevelStateMapperProvider = userLevelStateMapperProvider;
  }

  public static MembersInjector<LevelingApiRepository> create(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserLevelStateMapper> userLevelStateMapperProvider) {
    return new LevelingApiRepository_MembersInjector(retrofitApiClientProvider, userLevelStateMapperProvider);
  }

  @Override
  public void injectMembers(LevelingApiRepository instance) {
    // Each call asks both providers again, so running it twice on one repository overwrites both
    // fields.
    injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    injectUserLevelStateMapper(instance, userLevelStateMapperProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.api.LevelingApiRepository.retrofitApiClient")
  public static void injectRetrofitApiClient(LevelingApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  /**
   * A plain field assignment with no checks; the annotation records the fully qualified name of
   * the field being written.
   */
  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.api.LevelingApiRepository.userLevelStateMapper")
  public static void injectUserLevelStateMapper(LevelingApiRepository instance, UserLevelStateMapper userLevelStateMapper) {
    instance.userLevelStateMapper = userLevelStateMapper;
  }
}

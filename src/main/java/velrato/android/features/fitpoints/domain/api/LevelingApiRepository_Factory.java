/*
 * Creates LevelingApiRepository for Dagger. newInstance calls the no-argument constructor, and
 * get() then fills retrofitApiClient and userLevelStateMapper through the static helpers of
 * LevelingApiRepository_MembersInjector. Both providers are queried on every get(), so this
 * factory holds no instance of its own.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.features.fitpoints.domain.model.UserLevelStateMapper;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LevelingApiRepository_Factory implements Factory<LevelingApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<UserLevelStateMapper> userLevelStateMapperProvider;

  public LevelingApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserLevelStateMapper> userLevelStateMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.userLevelStateMapperProvider = userLevelStateMapperProvider;
  }

  @Override
  public LevelingApiRepository get() {
    // The two field writes below must run before the repository is handed out, because newInstance
    // alone yields an object with both fields unset.
    LevelingApiRepository instance = newInstance();
    LevelingApiRepository_MembersInjector.injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    LevelingApiRepository_MembersInjector.injectUserLevelStateMapper(instance, userLevelStateMapperProvider.get());
    return instance;
  }

  /**
   * create stores the providers without calling them, so building the factory resolves nothing.
   */
  public static LevelingApiRepository_Factory create(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserLevelStateMapper> userLevelStateMapperProvider) {
    return new LevelingApiRepository_Factory(retrofitApiClientProvider, userLevelStateMapperProvider);
  }

  public static LevelingApiRepository newInstance() {
    return new LevelingApiRepository();
  }
}

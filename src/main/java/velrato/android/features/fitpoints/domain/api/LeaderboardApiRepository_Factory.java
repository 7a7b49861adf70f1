/*
 * Builds LeaderboardApiRepository for Dagger in two stages: newInstance runs a no-argument
 * construction, then LeaderboardApiRepository_MembersInjector writes two fields, the Retrofit
 * client first and the leaderboard entry mapper second. Each get() asks both providers again, so
 * nothing is cached here, and any sharing depends on how the providers are scoped.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LeaderboardApiRepository_Factory implements Factory<LeaderboardApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider;

  public LeaderboardApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.leaderboardEntryMapperProvider = leaderboardEntryMapperProvider;
  }

  @Override
  public LeaderboardApiRepository get() {
    // A repository made by newInstance alone has neither field set until the two writes below run,
    // so callers outside this factory have to inject it themselves.
    LeaderboardApiRepository instance = newInstance();
    LeaderboardApiRepository_MembersInjector.injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    LeaderboardApiRepository_MembersInjector.injectLeaderboardEntryMapper(instance, leaderboardEntryMapperProvider.get());
    return instance;
  }

  /**
   * create only stores the two providers, and no dependency is resolved until get() runs.
   */
  public static LeaderboardApiRepository_Factory create(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider) {
    return new LeaderboardApiRepository_Factory(retrofitApiClientProvider, leaderboardEntryMapperProvider);
  }

  public static LeaderboardApiRepository newInstance() {
    return new LeaderboardApiRepository();
  }
}

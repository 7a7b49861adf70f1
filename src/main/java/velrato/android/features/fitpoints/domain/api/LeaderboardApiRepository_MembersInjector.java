/*
 * Writes the two injected fields of an existing LeaderboardApiRepository, retrofitApiClient and
 * leaderboardEntryMapper. injectMembers draws one value from each stored provider and routes it
 * through a static per-field helper. LeaderboardApiRepository_Factory calls those same helpers
 * right after construction, so both the factory and direct member injection set the fields in the
 * same order, with the client first.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class LeaderboardApiRepository_MembersInjector implements MembersInjector<LeaderboardApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider;

  public LeaderboardApiRepository_MembersInjector(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.leaderboardEntryMapperProvider = leaderboardEntryMapperProvider;
  }

  public static MembersInjector<LeaderboardApiRepository> create(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<LeaderboardEntryMapper> leaderboardEntryMapperProvider) {
    return new LeaderboardApiRepository_MembersInjector(retrofitApiClientProvider, leaderboardEntryMapperProvider);
  }

  @Override
  public void injectMembers(LeaderboardApiRepository instance) {
    // The providers are queried on every call, so injecting the same repository twice replaces
    // both fields with whatever the providers return at that time.
    injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    injectLeaderboardEntryMapper(instance, leaderboardEntryMapperProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository.retrofitApiClient")
  public static void injectRetrofitApiClient(LeaderboardApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  /**
   * Like the client helper, this is a plain field assignment with no checks, so any value is
   * stored as given, including null.
   */
  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository.leaderboardEntryMapper")
  public static void injectLeaderboardEntryMapper(LeaderboardApiRepository instance, LeaderboardEntryMapper leaderboardEntryMapper) {
    instance.leaderboardEntryMapper = leaderboardEntryMapper;
  }
}

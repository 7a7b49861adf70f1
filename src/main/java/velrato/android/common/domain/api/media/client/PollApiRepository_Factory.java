/*
 * Builds PollApiRepository objects for Dagger. The two Provider fields are stored at construction.
 * Each get() call makes a new instance through the no-argument constructor, then fills its
 * retrofitApiClient and userDetails fields through the static setters of
 * PollApiRepository_MembersInjector.
 */
package velrato.android.common.domain.api.media.client;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PollApiRepository_Factory implements Factory<PollApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<UserDetails> userDetailsProvider;

  public PollApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserDetails> userDetailsProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.userDetailsProvider = userDetailsProvider;
  }

  @Override
  public PollApiRepository get() {
    // The repository's dependencies are fields, not constructor parameters, so the object must
    // exist before anything is injected. Its fields stay unset until the two lines below run.
    PollApiRepository instance = newInstance();
    PollApiRepository_MembersInjector.injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    PollApiRepository_MembersInjector.injectUserDetails(instance, userDetailsProvider.get());
    return instance;
  }

  // Static entry point that wraps the given providers without calling them, so no dependency is
  // resolved until get() runs.
  public static PollApiRepository_Factory create(
      Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserDetails> userDetailsProvider) {
    return new PollApiRepository_Factory(retrofitApiClientProvider, userDetailsProvider);
  }

  public static PollApiRepository newInstance() {
    return new PollApiRepository();
  }
}

/*
 * Produces FitpointsApiRepository instances for Dagger in two steps: it builds the repository with
 * its no-argument constructor, then sets its retrofitApiClient field through
 * FitpointsApiRepository_MembersInjector. The provider is asked for a client on every get() call,
 * so each repository gets whatever that provider returns at that moment.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FitpointsApiRepository_Factory implements Factory<FitpointsApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  public FitpointsApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
  }

  @Override
  public FitpointsApiRepository get() {
    // The field write needs an existing object, so construction must come first.
    FitpointsApiRepository instance = newInstance();
    FitpointsApiRepository_MembersInjector.injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    return instance;
  }

  public static FitpointsApiRepository_Factory create(Provider<RetrofitApiClient> retrofitApiClientProvider) {
    return new FitpointsApiRepository_Factory(retrofitApiClientProvider);
  }

  public static FitpointsApiRepository newInstance() {
    return new FitpointsApiRepository();
  }
}

/*
 * Sets the retrofitApiClient field on an already-built FitpointsApiRepository. injectMembers reads
 * a client from the stored provider and hands it to the static injectRetrofitApiClient, which the
 * factory also calls, so both routes write the field the same way.
 */
package velrato.android.features.fitpoints.domain.api;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class FitpointsApiRepository_MembersInjector implements MembersInjector<FitpointsApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  public FitpointsApiRepository_MembersInjector(Provider<RetrofitApiClient> retrofitApiClientProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
  }

  public static MembersInjector<FitpointsApiRepository> create(Provider<RetrofitApiClient> retrofitApiClientProvider) {
    return new FitpointsApiRepository_MembersInjector(retrofitApiClientProvider);
  }

  @Override
  public void injectMembers(FitpointsApiRepository instance) {
    // Each call asks the provider again and overwrites the field with the result, even if the
    // repository was injected before.
    injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
  }

  /**
   * The annotation records the target field's fully qualified name, and the assignment depends on
   * that field being visible from this package.
   */
  @InjectedFieldSignature("velrato.android.features.fitpoints.domain.api.FitpointsApiRepository.retrofitApiClient")
  public static void injectRetrofitApiClient(FitpointsApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }
}

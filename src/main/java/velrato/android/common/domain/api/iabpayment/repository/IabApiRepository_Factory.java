/*
 * Supplies IabApiRepository through constructor injection. get resolves the RetrofitApiClient and
 * IABPaymentMapper providers and passes both values to the two-argument constructor, so the
 * repository is complete when returned and needs no separate member injection. create only stores
 * the providers, while newInstance builds a repository from values the caller already holds.
 */
package velrato.android.common.domain.api.iabpayment.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.payment.IABPaymentMapper;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IabApiRepository_Factory implements Factory<IabApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<IABPaymentMapper> iabPaymentMapperProvider;

  public IabApiRepository_Factory(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<IABPaymentMapper> iabPaymentMapperProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.iabPaymentMapperProvider = iabPaymentMapperProvider;
  }

  @Override
  public IabApiRepository get() {
    // The providers are queried in argument order, client before mapper, on every call; whether a
    // fresh or shared value comes back depends on their binding.
    return newInstance(retrofitApiClientProvider.get(), iabPaymentMapperProvider.get());
  }

  public static IabApiRepository_Factory create(
      Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<IABPaymentMapper> iabPaymentMapperProvider) {
    return new IabApiRepository_Factory(retrofitApiClientProvider, iabPaymentMapperProvider);
  }

  public static IabApiRepository newInstance(RetrofitApiClient retrofitApiClient,
      IABPaymentMapper iabPaymentMapper) {
    return new IabApiRepository(retrofitApiClient, iabPaymentMapper);
  }
}

/*
 * Builds an InvoicesApiRequester in two steps: the no-argument constructor runs, then
 * InvoicesApiRequester_MembersInjector's static methods set the apiClient and invoicesMapper
 * fields. The values come from the two providers stored here, and create only wraps those
 * providers without resolving them.
 */
package velrato.android.common.domain.api.invoices.requester;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.api.invoices.model.InvoicesMapper;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class InvoicesApiRequester_Factory implements Factory<InvoicesApiRequester> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  private final Provider<InvoicesMapper> invoicesMapperProvider;

  public InvoicesApiRequester_Factory(Provider<RetrofitApiClient> apiClientProvider,
      Provider<InvoicesMapper> invoicesMapperProvider) {
    this.apiClientProvider = apiClientProvider;
    this.invoicesMapperProvider = invoicesMapperProvider;
  }

  @Override
  public InvoicesApiRequester get() {
    // The requester has neither client nor mapper until both injection lines below run. Each get
    // asks the providers again, so whether requesters share a client or mapper depends on their
    // binding.
    InvoicesApiRequester instance = newInstance();
    InvoicesApiRequester_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    InvoicesApiRequester_MembersInjector.injectInvoicesMapper(instance, invoicesMapperProvider.get());
    return instance;
  }

  public static InvoicesApiRequester_Factory create(
      Provider<RetrofitApiClient> apiClientProvider,
      Provider<InvoicesMapper> invoicesMapperProvider) {
    return new InvoicesApiRequester_Factory(apiClientProvider, invoicesMapperProvider);
  }

  public static InvoicesApiRequester newInstance() {
    return new InvoicesApiRequester();
  }
}

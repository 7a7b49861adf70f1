/*
 * Sets the two injected fields of an existing InvoicesApiRequester, apiClient and invoicesMapper,
 * by writing straight into them, so both must be reachable from this package. injectMembers
 * resolves each provider and passes the value to a static setter. InvoicesApiRequester_Factory
 * calls those same setters after construction, so both paths fill the fields in one order: client
 * first, then mapper.
 */
package velrato.android.common.domain.api.invoices.requester;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.api.invoices.model.InvoicesMapper;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class InvoicesApiRequester_MembersInjector implements MembersInjector<InvoicesApiRequester> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  private final Provider<InvoicesMapper> invoicesMapperProvider;

  public InvoicesApiRequester_MembersInjector(Provider<RetrofitApiClient> apiClientProvider,
      Provider<InvoicesMapper> invoicesMapperProvider) {
    this.apiClientProvider = apiClientProvider;
    this.invoicesMapperProvider = invoicesMapperProvider;
  }

  public static MembersInjector<InvoicesApiRequester> create(
      Provider<RetrofitApiClient> apiClientProvider,
      Provider<InvoicesMapper> invoicesMapperProvider) {
    return new InvoicesApiRequester_MembersInjector(apiClientProvider, invoicesMapperProvider);
  }

  /**
   * Each call fetches fresh values from both providers and overwrites the current fields, so
   * running it twice on one requester replaces both the client and the mapper.
   */
  @Override
  public void injectMembers(InvoicesApiRequester instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectInvoicesMapper(instance, invoicesMapperProvider.get());
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester.apiClient")
  public static void injectApiClient(InvoicesApiRequester instance, RetrofitApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester.invoicesMapper")
  public static void injectInvoicesMapper(InvoicesApiRequester instance,
      InvoicesMapper invoicesMapper) {
    instance.invoicesMapper = invoicesMapper;
  }
}

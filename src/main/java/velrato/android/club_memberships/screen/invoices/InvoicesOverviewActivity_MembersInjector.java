/*
 * Dagger members injector that fills six dependency fields of an InvoicesOverviewActivity that
 * already exists. It receives providers once, through the constructor or create(), and keeps them.
 * Each injectMembers call then pulls one value from every provider and routes it through a public
 * static setter for that field. The setters assign the field directly, so code that needs to set a
 * single dependency can call one of them alone.
 */
package velrato.android.club_memberships.screen.invoices;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.presentation.navigation.ExternalActionHandler;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvoicesOverviewActivity_MembersInjector implements MembersInjector<InvoicesOverviewActivity> {
  // One provider per injected field, held unresolved. Each injectMembers call asks again and gets
  // whatever that binding yields.
  private final Provider<ExternalActionHandler> externalActionHandlerProvider;
  private final Provider<InvoicesApiRequester> invoicesApiRequesterProvider;
  private final Provider<DateFormatter> dateFormatterProvider;
  private final Provider<UserDetails> userDetailsProvider;
  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;
  private final Provider<NetworkDetector> networkDetectorProvider;

  // Stores the six providers and fetches nothing, so building the injector triggers no dependency
  // creation.
  public InvoicesOverviewActivity_MembersInjector(Provider<ExternalActionHandler> externalActionHandlerProvider,
      Provider<InvoicesApiRequester> invoicesApiRequesterProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<NetworkDetector> networkDetectorProvider) {
    this.externalActionHandlerProvider = externalActionHandlerProvider;
    this.invoicesApiRequesterProvider = invoicesApiRequesterProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.userDetailsProvider = userDetailsProvider;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.networkDetectorProvider = networkDetectorProvider;
  }

  // Static equivalent of the constructor with the same six parameters. Every provider type
  // differs, so passing them out of order is a compile error rather than a silent swap.
  public static MembersInjector<InvoicesOverviewActivity> create(Provider<ExternalActionHandler> externalActionHandlerProvider,
      Provider<InvoicesApiRequester> invoicesApiRequesterProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<NetworkDetector> networkDetectorProvider) {
    return new InvoicesOverviewActivity_MembersInjector(externalActionHandlerProvider, invoicesApiRequesterProvider, dateFormatterProvider, userDetailsProvider, analyticsInteractorProvider, networkDetectorProvider);
  }

  // Fields are set in a fixed order, external action handler first and network detector last. If,
  // for example, the date-formatter provider throws, the first two fields are already set and the
  // last four keep their earlier values.
  @Override
  public void injectMembers(InvoicesOverviewActivity instance) {
    injectExternalActionHandler(instance, externalActionHandlerProvider.get());
    injectInvoicesApiRequester(instance, invoicesApiRequesterProvider.get());
    injectDateFormatter(instance, dateFormatterProvider.get());
    injectUserDetails(instance, userDetailsProvider.get());
    injectAnalyticsInteractor(instance, analyticsInteractorProvider.get());
    injectNetworkDetector(instance, networkDetectorProvider.get());
  }

  // Plain assignment with no null check. The field must be non-private for this class to write it.
  // The annotation records the exact field this method sets.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.externalActionHandler")
  public static void injectExternalActionHandler(InvoicesOverviewActivity instance, ExternalActionHandler externalActionHandler) {
    instance.externalActionHandler = externalActionHandler;
  }

  // Sets the invoices API requester; a null argument is stored as given.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.invoicesApiRequester")
  public static void injectInvoicesApiRequester(InvoicesOverviewActivity instance, InvoicesApiRequester invoicesApiRequester) {
    instance.invoicesApiRequester = invoicesApiRequester;
  }

  // Sets the date formatter; a second call simply overwrites the first value.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.dateFormatter")
  public static void injectDateFormatter(InvoicesOverviewActivity instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  // Sets the user details reference exactly as passed.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.userDetails")
  public static void injectUserDetails(InvoicesOverviewActivity instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }

  // Sets the analytics interactor; can be called alone when only this field needs changing.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.analyticsInteractor")
  public static void injectAnalyticsInteractor(InvoicesOverviewActivity instance, AnalyticsInteractor analyticsInteractor) {
    instance.analyticsInteractor = analyticsInteractor;
  }

  // Sets the network detector, the last field that injectMembers fills.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity.networkDetector")
  public static void injectNetworkDetector(InvoicesOverviewActivity instance, NetworkDetector networkDetector) {
    instance.networkDetector = networkDetector;
  }
}

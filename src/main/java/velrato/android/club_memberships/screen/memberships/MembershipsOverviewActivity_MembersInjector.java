/*
 * Dagger members injector that sets seven dependency fields on a MembershipsOverviewActivity that
 * already exists. It keeps the providers it is built with. On each call, injectMembers draws one
 * value from each provider and hands it to a static setter that assigns the field directly. A
 * NavigatorMemberships built by NavigatorMemberships_Factory arrives with its activity field
 * already set, because that factory injects it before returning.
 */
package velrato.android.club_memberships.screen.memberships;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import velrato.android.club_memberships.screen.memberships.navigation.NavigatorMemberships;
import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.conversion.DateFormatter;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MembershipsOverviewActivity_MembersInjector implements MembersInjector<MembershipsOverviewActivity> {
  // Each provider stays unresolved until injectMembers runs and is asked again on every call.
  private final Provider<NetworkDetector> networkDetectorProvider;
  private final Provider<NavigatorMemberships> navigatorMembershipsProvider;
  private final Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider;
  private final Provider<DateFormatter> dateFormatterProvider;
  private final Provider<PrimaryColor> primaryColorProvider;
  private final Provider<UserDetails> userDetailsProvider;
  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;

  // Only stores the seven providers; no value is fetched during construction.
  public MembershipsOverviewActivity_MembersInjector(Provider<NetworkDetector> networkDetectorProvider,
      Provider<NavigatorMemberships> navigatorMembershipsProvider,
      Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<PrimaryColor> primaryColorProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
    this.navigatorMembershipsProvider = navigatorMembershipsProvider;
    this.membershipsApiRepositoryProvider = membershipsApiRepositoryProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.primaryColorProvider = primaryColorProvider;
    this.userDetailsProvider = userDetailsProvider;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
  }

  // Static creator matching the constructor. The seven provider types are all distinct, so
  // misordered arguments fail to compile instead of wiring the wrong field.
  public static MembersInjector<MembershipsOverviewActivity> create(Provider<NetworkDetector> networkDetectorProvider,
      Provider<NavigatorMemberships> navigatorMembershipsProvider,
      Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<PrimaryColor> primaryColorProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider) {
    return new MembershipsOverviewActivity_MembersInjector(networkDetectorProvider, navigatorMembershipsProvider, membershipsApiRepositoryProvider, dateFormatterProvider, primaryColorProvider, userDetailsProvider, analyticsInteractorProvider);
  }

  // Order is fixed: network detector first, analytics interactor last. If the primary-color
  // provider throws, the first four fields are set, while user details and analytics keep their
  // previous values.
  @Override
  public void injectMembers(MembershipsOverviewActivity instance) {
    injectNetworkDetector(instance, networkDetectorProvider.get());
    injectNavigatorMemberships(instance, navigatorMembershipsProvider.get());
    injectMembershipsApiRepository(instance, membershipsApiRepositoryProvider.get());
    injectDateFormatter(instance, dateFormatterProvider.get());
    injectPrimaryColor(instance, primaryColorProvider.get());
    injectUserDetails(instance, userDetailsProvider.get());
    injectAnalyticsInteractor(instance, analyticsInteractorProvider.get());
  }

  // Plain assignment, so the field cannot be private. A null value is stored unchanged.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.networkDetector")
  public static void injectNetworkDetector(MembershipsOverviewActivity instance, NetworkDetector networkDetector) {
    instance.networkDetector = networkDetector;
  }

  // Sets the memberships navigator exactly as passed.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.navigatorMemberships")
  public static void injectNavigatorMemberships(MembershipsOverviewActivity instance, NavigatorMemberships navigatorMemberships) {
    instance.navigatorMemberships = navigatorMemberships;
  }

  // Writes the membershipsApiRepository field with a ClubMembershipsApiRepository value.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.membershipsApiRepository")
  public static void injectMembershipsApiRepository(MembershipsOverviewActivity instance, ClubMembershipsApiRepository membershipsApiRepository) {
    instance.membershipsApiRepository = membershipsApiRepository;
  }

  // Sets the date formatter; repeated calls overwrite the previous one.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.dateFormatter")
  public static void injectDateFormatter(MembershipsOverviewActivity instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  // Sets the PrimaryColor field; can be called alone to change just this dependency.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.primaryColor")
  public static void injectPrimaryColor(MembershipsOverviewActivity instance, PrimaryColor primaryColor) {
    instance.primaryColor = primaryColor;
  }

  // Sets the user details reference as given.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.userDetails")
  public static void injectUserDetails(MembershipsOverviewActivity instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }

  // Sets the analytics interactor, the last field injectMembers fills.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity.analyticsInteractor")
  public static void injectAnalyticsInteractor(MembershipsOverviewActivity instance, AnalyticsInteractor analyticsInteractor) {
    instance.analyticsInteractor = analyticsInteractor;
  }
}

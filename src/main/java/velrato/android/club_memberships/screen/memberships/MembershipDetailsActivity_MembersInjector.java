/*
 * Dagger members injector that fills seven dependency fields of a MembershipDetailsActivity that
 * has already been built. It keeps the providers it is given, through the constructor or create().
 * Each injectMembers call takes one value from every provider and passes it to a matching public
 * static setter, which assigns the field directly. Each setter carries its field's qualified name
 * in an annotation. Any setter can be called on its own to set one dependency without touching the
 * others.
 */
package velrato.android.club_memberships.screen.memberships;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.virtuagym.presentation.navigation.Navigator;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MembershipDetailsActivity_MembersInjector implements MembersInjector<MembershipDetailsActivity> {
  // Providers stay unresolved here and are asked again on each injection, so whether two
  // activities share a value follows each binding, not this class.
  private final Provider<NetworkDetector> networkDetectorProvider;
  private final Provider<ResourceRetriever> resourceRetrieverProvider;
  private final Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider;
  private final Provider<DateFormatter> dateFormatterProvider;
  private final Provider<UserDetails> userDetailsProvider;
  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;
  private final Provider<Navigator> navigatorProvider;

  // Parameter order mirrors the field order; the body only stores references.
  public MembershipDetailsActivity_MembersInjector(Provider<NetworkDetector> networkDetectorProvider,
      Provider<ResourceRetriever> resourceRetrieverProvider,
      Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<Navigator> navigatorProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
    this.resourceRetrieverProvider = resourceRetrieverProvider;
    this.membershipsApiRepositoryProvider = membershipsApiRepositoryProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.userDetailsProvider = userDetailsProvider;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.navigatorProvider = navigatorProvider;
  }

  // Factory method with the constructor's exact signature. All seven provider types are distinct,
  // so misordered arguments do not compile.
  public static MembersInjector<MembershipDetailsActivity> create(Provider<NetworkDetector> networkDetectorProvider,
      Provider<ResourceRetriever> resourceRetrieverProvider,
      Provider<ClubMembershipsApiRepository> membershipsApiRepositoryProvider,
      Provider<DateFormatter> dateFormatterProvider,
      Provider<UserDetails> userDetailsProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<Navigator> navigatorProvider) {
    return new MembershipDetailsActivity_MembersInjector(networkDetectorProvider, resourceRetrieverProvider, membershipsApiRepositoryProvider, dateFormatterProvider, userDetailsProvider, analyticsInteractorProvider, navigatorProvider);
  }

  // Order runs network detector, resource retriever, repository, formatter, user details,
  // analytics, navigator. If, say, the third provider throws, the first two fields are already set
  // and the remaining five keep their prior values.
  @Override
  public void injectMembers(MembershipDetailsActivity instance) {
    injectNetworkDetector(instance, networkDetectorProvider.get());
    injectResourceRetriever(instance, resourceRetrieverProvider.get());
    injectMembershipsApiRepository(instance, membershipsApiRepositoryProvider.get());
    injectDateFormatter(instance, dateFormatterProvider.get());
    injectUserDetails(instance, userDetailsProvider.get());
    injectAnalyticsInteractor(instance, analyticsInteractorProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  // Assigns without checks; a null detector is stored as given.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.networkDetector")
  public static void injectNetworkDetector(MembershipDetailsActivity instance, NetworkDetector networkDetector) {
    instance.networkDetector = networkDetector;
  }

  // Sets the resource retriever; the annotation names the field this writes.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.resourceRetriever")
  public static void injectResourceRetriever(MembershipDetailsActivity instance, ResourceRetriever resourceRetriever) {
    instance.resourceRetriever = resourceRetriever;
  }

  // Writes the membershipsApiRepository field with a ClubMembershipsApiRepository value; the field
  // name drops the Club prefix of its type.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.membershipsApiRepository")
  public static void injectMembershipsApiRepository(MembershipDetailsActivity instance, ClubMembershipsApiRepository membershipsApiRepository) {
    instance.membershipsApiRepository = membershipsApiRepository;
  }

  // Sets the date formatter; a repeated call replaces the earlier value.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.dateFormatter")
  public static void injectDateFormatter(MembershipDetailsActivity instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  // Sets the user details reference exactly as passed.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.userDetails")
  public static void injectUserDetails(MembershipDetailsActivity instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }

  // Sets the analytics interactor; callable alone to change only this dependency.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.analyticsInteractor")
  public static void injectAnalyticsInteractor(MembershipDetailsActivity instance, AnalyticsInteractor analyticsInteractor) {
    instance.analyticsInteractor = analyticsInteractor;
  }

  // Sets the navigator, the final field injectMembers fills. Its type is Navigator, unlike the
  // overview screen, which takes NavigatorMemberships.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity.navigator")
  public static void injectNavigator(MembershipDetailsActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

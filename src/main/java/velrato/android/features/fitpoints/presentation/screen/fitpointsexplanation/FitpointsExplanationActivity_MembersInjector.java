/*
 * Injects three fields into an existing FitpointsExplanationActivity: an AnalyticsInteractor, a
 * Navigator and a FitpointsExplanationStateProvider. Nothing here constructs the activity, so the
 * caller has to pass in an instance and run injectMembers before the activity reads any of these
 * fields. injectMembers resolves each provider once per call and hands the value to a static
 * per-field helper, and those helpers can also be called one at a time to set a single field.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class FitpointsExplanationActivity_MembersInjector implements MembersInjector<FitpointsExplanationActivity> {
  /**
   * Providers are stored rather than values, so dependencies are resolved at injection time, not
   * when this injector is created.
   */
  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<FitpointsExplanationStateProvider> fitpointsExplanationStateProviderProvider;

  public FitpointsExplanationActivity_MembersInjector(Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<Navigator> navigatorProvider,
      Provider<FitpointsExplanationStateProvider> fitpointsExplanationStateProviderProvider) {
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.navigatorProvider = navigatorProvider;
    this.fitpointsExplanationStateProviderProvider = fitpointsExplanationStateProviderProvider;
  }

  /**
   * Only stores the three providers; no dependency is resolved until injectMembers runs.
   */
  public static MembersInjector<FitpointsExplanationActivity> create(Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<Navigator> navigatorProvider,
      Provider<FitpointsExplanationStateProvider> fitpointsExplanationStateProviderProvider) {
    return new FitpointsExplanationActivity_MembersInjector(analyticsInteractorProvider, navigatorProvider, fitpointsExplanationStateProviderProvider);
  }

  @Override
  public void injectMembers(FitpointsExplanationActivity instance) {
    // The fields are written in a fixed order: analytics, then navigator, then state provider. If
    // one provider's get() throws, the sequence stops and the later fields stay unset.
    injectAnalyticsInteractor(instance, analyticsInteractorProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectFitpointsExplanationStateProvider(instance, fitpointsExplanationStateProviderProvider.get());
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity.analyticsInteractor")
  public static void injectAnalyticsInteractor(FitpointsExplanationActivity instance, AnalyticsInteractor analyticsInteractor) {
    instance.analyticsInteractor = analyticsInteractor;
  }

  @InjectedFieldSignature("velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity.navigator")
  public static void injectNavigator(FitpointsExplanationActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  /**
   * Direct field assignment with no null check, so a null argument is stored as it is.
   */
  @InjectedFieldSignature("velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity.fitpointsExplanationStateProvider")
  public static void injectFitpointsExplanationStateProvider(FitpointsExplanationActivity instance, FitpointsExplanationStateProvider fitpointsExplanationStateProvider) {
    instance.fitpointsExplanationStateProvider = fitpointsExplanationStateProvider;
  }
}

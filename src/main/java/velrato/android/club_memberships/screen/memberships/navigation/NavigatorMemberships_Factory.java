/*
 * Dagger factory for NavigatorMemberships that combines construction and field injection. get()
 * builds the object through the no-argument newInstance(). It then sets the activity field using
 * the static helper of NavigatorMemberships_MembersInjector.
 */
package velrato.android.club_memberships.screen.memberships.navigation;

import android.app.Activity;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NavigatorMemberships_Factory implements Factory<NavigatorMemberships> {
  private final Provider<Activity> activityProvider;

  public NavigatorMemberships_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public NavigatorMemberships get() {
    NavigatorMemberships instance = newInstance();
    // Injection runs before the instance is returned, so callers never receive a navigator the
    // injector has not visited. The activity is fetched from the provider again on every get().
    NavigatorMemberships_MembersInjector.injectActivity(instance, activityProvider.get());
    return instance;
  }

  public static NavigatorMemberships_Factory create(Provider<Activity> activityProvider) {
    return new NavigatorMemberships_Factory(activityProvider);
  }

  public static NavigatorMemberships newInstance() {
    return new NavigatorMemberships();
  }
}

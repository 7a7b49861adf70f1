/*
 * Dagger members injector that sets the single activity field of an existing NavigatorMemberships
 * from a provider. injectMembers serves callers that hold the injector.
 * NavigatorMemberships_Factory calls the static injectActivity directly, right after construction.
 */
package velrato.android.club_memberships.screen.memberships.navigation;

import android.app.Activity;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NavigatorMemberships_MembersInjector implements MembersInjector<NavigatorMemberships> {
  private final Provider<Activity> activityProvider;

  public NavigatorMemberships_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<NavigatorMemberships> create(Provider<Activity> activityProvider) {
    return new NavigatorMemberships_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(NavigatorMemberships instance) {
    // Takes a fresh value from the provider on each call, so injecting twice can replace the
    // activity.
    injectActivity(instance, activityProvider.get());
  }

  // Direct assignment, so the field must be non-private for this class to write it; null is stored
  // without complaint.
  @InjectedFieldSignature("velrato.android.club_memberships.screen.memberships.navigation.NavigatorMemberships.activity")
  public static void injectActivity(NavigatorMemberships instance, Activity activity) {
    instance.activity = activity;
  }
}

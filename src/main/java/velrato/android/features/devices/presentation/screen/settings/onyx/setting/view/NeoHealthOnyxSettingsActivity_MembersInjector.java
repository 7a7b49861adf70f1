/*
 * Fulfils Dagger's MembersInjector contract for NeoHealthOnyxSettingsActivity with an empty
 * injectMembers, so this injector sets no field on the activity.
 */
package velrato.android.features.devices.presentation.screen.settings.onyx.setting.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class NeoHealthOnyxSettingsActivity_MembersInjector implements MembersInjector<NeoHealthOnyxSettingsActivity> {
  @Override
  public void injectMembers(NeoHealthOnyxSettingsActivity instance) {
  }
}

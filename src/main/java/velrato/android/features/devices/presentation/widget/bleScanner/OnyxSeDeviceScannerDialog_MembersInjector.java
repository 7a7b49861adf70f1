/*
 * Gives OnyxSeDeviceScannerDialog a MembersInjector whose injectMembers does nothing, so calling
 * it leaves every field of the dialog unchanged.
 */
package velrato.android.features.devices.presentation.widget.bleScanner;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class OnyxSeDeviceScannerDialog_MembersInjector implements MembersInjector<OnyxSeDeviceScannerDialog> {
  @Override
  public void injectMembers(OnyxSeDeviceScannerDialog instance) {
  }
}

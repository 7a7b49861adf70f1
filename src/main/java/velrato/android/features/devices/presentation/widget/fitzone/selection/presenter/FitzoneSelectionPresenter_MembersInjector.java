/*
 * MembersInjector for FitzoneSelectionPresenter with an empty injectMembers, so passing a
 * presenter through it leaves the instance exactly as it was.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class FitzoneSelectionPresenter_MembersInjector implements MembersInjector<FitzoneSelectionPresenter> {
  @Override
  public void injectMembers(FitzoneSelectionPresenter instance) {
  }
}

/*
 * Empty MembersInjector for FitzoneSelectionItemInteractor: injectMembers accepts the instance and
 * assigns nothing, so the interactor gets no dependencies through this path.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class FitzoneSelectionItemInteractor_MembersInjector implements MembersInjector<FitzoneSelectionItemInteractor> {
  @Override
  public void injectMembers(FitzoneSelectionItemInteractor instance) {
  }
}

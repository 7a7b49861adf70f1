/*
 * Provides Dagger's members-injection hook for FitzoneSelectionBottomSheetContent, but
 * injectMembers has no body, so the content object receives no injected fields here.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class FitzoneSelectionBottomSheetContent_MembersInjector implements MembersInjector<FitzoneSelectionBottomSheetContent> {
  @Override
  public void injectMembers(FitzoneSelectionBottomSheetContent instance) {
  }
}

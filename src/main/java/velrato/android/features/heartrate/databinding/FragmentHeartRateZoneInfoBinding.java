/*
 * Holds two views: a ConstraintLayout root and a HeartRateZoneInfoBottomSheetContent inside it.
 * There is no inflate method, so callers build the binding from views they already have, and
 * getRoot hands back the stored root.
 */
package velrato.android.features.heartrate.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent;

public final class FragmentHeartRateZoneInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HeartRateZoneInfoBottomSheetContent content;

  public FragmentHeartRateZoneInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeartRateZoneInfoBottomSheetContent content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}

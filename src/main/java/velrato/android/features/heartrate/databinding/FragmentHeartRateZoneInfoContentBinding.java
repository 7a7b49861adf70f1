/*
 * View binding whose root is a LinearLayoutCompat. inflate creates that root from a layout given
 * by an integer resource ID and can place it inside a HeartRateZoneInfoBottomSheetContent.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent;

public final class FragmentHeartRateZoneInfoContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  public FragmentHeartRateZoneInfoContentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the view to parent itself when parent is
   * non-null.
   */
  @NonNull
  public static FragmentHeartRateZoneInfoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable HeartRateZoneInfoBottomSheetContent parent) {
    // Inflating with attach set to false still uses parent, when non-null, to build layout
    // parameters; only the explicit addView below actually inserts the view.
    View root = inflater.inflate(2131558657, parent, false);
    if (parent != null) {
      parent.addView(root);
    }

    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root has another type. contentLayout and
    // rootView end up as the same object.
    LinearLayoutCompat contentLayout = (LinearLayoutCompat) root;

    return new FragmentHeartRateZoneInfoContentBinding((LinearLayoutCompat) root, contentLayout);
  }
}

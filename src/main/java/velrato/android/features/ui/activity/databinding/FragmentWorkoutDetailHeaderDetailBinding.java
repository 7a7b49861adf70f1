/*
 * Wraps the FrameLayout at the root of the workout detail header layout so that callers get it
 * typed through getRoot.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.ui.activity.R;

/** Binding for fragment_workout_detail_header_detail.xml. */
public final class FragmentWorkoutDetailHeaderDetailBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private FragmentWorkoutDetailHeaderDetailBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutDetailHeaderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the root's layout_ attributes are not applied
    // here. The cast holds only while the layout's root element is a FrameLayout.
    return new FragmentWorkoutDetailHeaderDetailBinding((FrameLayout) inflater.inflate(R.layout.fragment_workout_detail_header_detail, null, false));
  }
}

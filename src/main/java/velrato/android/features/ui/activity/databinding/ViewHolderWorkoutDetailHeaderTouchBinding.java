/*
 * Inflates the workout detail header's touch layout and holds its tab strip and ViewPager, each
 * found by id once inside the root LinearLayout.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import velrato.android.features.ui.activity.R;

/** Binding for view_holder_workout_detail_header_touch.xml: the tabs and the pager of the workout header. */
public final class ViewHolderWorkoutDetailHeaderTouchBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final ViewPager viewPager;

  private ViewHolderWorkoutDetailHeaderTouchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Both views are looked up against this root only, so they belong to this one inflated tree.
    tabLayout = rootView.findViewById(R.id.tab_layout);
    viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderWorkoutDetailHeaderTouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. attachToParent then decides whether the
    // root is added with those params.
    View root = inflater.inflate(R.layout.view_holder_workout_detail_header_touch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ViewHolderWorkoutDetailHeaderTouchBinding((LinearLayout) root);
  }
}

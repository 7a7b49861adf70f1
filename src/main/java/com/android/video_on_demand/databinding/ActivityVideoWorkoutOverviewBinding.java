/*
 * Gives typed access to the views of the activity_video_workout_overview layout. inflate builds
 * the view tree and passes its root to the private constructor, which looks up each child view by
 * id once and keeps it in a final field. getRoot returns that same root view.
 */
package com.android.video_on_demand.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.video_on_demand.R;

import velrato.android.common.presentation.widget.filterbottomsheet.FilterButton;
import velrato.android.common.presentation.widget.search.FixedSearchBar;

/** Binding for activity_video_workout_overview.xml. */
public final class ActivityVideoWorkoutOverviewBinding implements ViewBinding {
  @NonNull public final LinearLayout screenContainer;
  @NonNull public final Toolbar toolbar;
  @NonNull public final FixedSearchBar searchBar;
  @NonNull public final LinearLayout filterBar;
  @NonNull public final FilterButton vFilterButton;
  @NonNull public final NestedScrollView collectionScrollView;
  @NonNull public final LinearLayout collectionContainer;
  @NonNull public final RecyclerView filteredList;
  @NonNull public final ProgressBar loader;
  @NonNull public final TextView noContentView;

  /**
   * Only inflate calls this. findViewById returns the first view in the tree with a matching id,
   * so each id must appear once in the layout for the right view to be bound.
   */
  private ActivityVideoWorkoutOverviewBinding(@NonNull LinearLayout rootView) {
    screenContainer = rootView;
    toolbar = rootView.findViewById(R.id.toolbar);
    searchBar = rootView.findViewById(R.id.searchBar);
    filterBar = rootView.findViewById(R.id.filterBar);
    vFilterButton = rootView.findViewById(R.id.vFilterButton);
    collectionScrollView = rootView.findViewById(R.id.collectionScrollView);
    collectionContainer = rootView.findViewById(R.id.collectionContainer);
    filteredList = rootView.findViewById(R.id.filteredList);
    loader = rootView.findViewById(R.id.loader);
    noContentView = rootView.findViewById(R.id.noContentView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is the screenContainer field itself, not a separate reference.
    return screenContainer;
  }

  @NonNull
  public static ActivityVideoWorkoutOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with a null parent and attachToRoot false, so it is not attached to
    // any parent. The cast throws ClassCastException if the layout's root element is not a
    // LinearLayout.
    return new ActivityVideoWorkoutOverviewBinding((LinearLayout) inflater.inflate(R.layout.activity_video_workout_overview, null, false));
  }
}

/*
 * Gives typed access to the FrameLayout root of fragment_workout_detail_header_muscle and to its
 * MuscleGroupsView, which is found once by id when the binding is built.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView;
import velrato.virtuagym.client.android.R;

/** Binding for fragment_workout_detail_header_muscle.xml. */
public final class FragmentWorkoutDetailHeaderMuscleBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final MuscleGroupsView muscleGroupsView;

  private FragmentWorkoutDetailHeaderMuscleBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    muscleGroupsView = rootView.findViewById(R.id.muscle_groups_view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutDetailHeaderMuscleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent or attachment, so the caller adds the root to a container. A
    // layout root other than a FrameLayout fails the cast.
    return new FragmentWorkoutDetailHeaderMuscleBinding((FrameLayout) inflater.inflate(R.layout.fragment_workout_detail_header_muscle, null, false));
  }
}

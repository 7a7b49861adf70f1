/*
 * Shows a workout's muscle groups on the detail page by passing a list set by the caller to a
 * MuscleGroupsView. The caller must set muscleGroupItems before the view is created, because
 * onViewCreated reads it only once.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView.MuscleGroupItem
import velrato.virtuagym.client.android.databinding.FragmentWorkoutDetailHeaderMuscleBinding

/**
 * Fragment that provides information about muscle groups in a workout for the Workout Detail Page
 */
class WorkoutDetailHeaderMuscleFragment : Fragment() {

    /**
     * The binding is inflated on first access and then cached, so a repeated onCreateView returns
     * the same root view.
     */
    private val binding: FragmentWorkoutDetailHeaderMuscleBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentWorkoutDetailHeaderMuscleBinding.inflate(layoutInflater)
    }

    var muscleGroupItems: List<MuscleGroupItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list leaves the view as inflated; otherwise the view is reset before the
        // selection is applied.
        muscleGroupItems?.apply {
            binding.muscleGroupsView.reset()
            binding.muscleGroupsView.setSelectedMuscleGroups(this)
        }
    }
}

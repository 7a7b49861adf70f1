/*
 * Fragment for the workout tab of the header pager; the delegate adapter sets headerItem before
 * handing it to the pager, and the fragment inflates its own binding and requests injection when
 * it is created.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.features.ui.activity.databinding.FragmentWorkoutDetailHeaderDetailBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import kotlin.LazyThreadSafetyMode

class TouchWorkoutDetailHeaderDetailFragment : Fragment() {

    var headerItem: WorkoutDetailHeaderItem? = null

    lateinit var builder: TouchWorkoutDetailHeaderItemViewHolder.DetailHeaderBuilder

    /**
     * Inflated on first access, which happens in onCreateView, using the fragment's own
     * layoutInflater.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentWorkoutDetailHeaderDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectorActivityUI.fromFragment(this).injectHeaderDetailFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The builder is required as soon as a header item is set
        if (headerItem != null) {
            // Reading an unset lateinit property throws UninitializedPropertyAccessException, so a
            // fragment with a header item but no builder fails at this point.
            builder
        }
    }

    companion object
}

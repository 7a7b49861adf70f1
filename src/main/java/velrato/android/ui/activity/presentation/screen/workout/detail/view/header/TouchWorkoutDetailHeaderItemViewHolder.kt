/*
 * View holder for the touch workout header row; it requests field injection at construction and
 * keeps the pager adapter and the last bound item, which the delegate adapter reads and writes.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailHeaderTouchBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import javax.inject.Inject

class TouchWorkoutDetailHeaderItemViewHolder(
    val binding: ViewHolderWorkoutDetailHeaderTouchBinding
) : RecyclerView.ViewHolder(binding.root) {

    class DetailHeaderBuilder {

    }

    /**
     * Runs before the declarations below; the injected lateinit fields have no initializer, so the
     * injected values are not overwritten afterwards.
     */
    init { InjectorActivityUI.fromView(binding.root).injectHeaderItemViewHolder(this) }

    lateinit var tabAdapter: TabPagerAdapter
    var builder: WorkoutDetailHeaderItem? = null

    @Inject lateinit var resourceRetriever: ResourceRetriever

    @Inject lateinit var activity: AppCompatActivity

    @Inject lateinit var accentColor: AccentColor
}

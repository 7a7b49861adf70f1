/*
 * Binds the touch workout header row of a list. Each bind with a new item builds a two-tab pager,
 * a workout tab and a muscles tab, and remembers the item on the view holder, so a repeat bind
 * with an equal item leaves the pager as it is.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailHeaderTouchBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailHeaderMuscleFragment
import kotlin.LazyThreadSafetyMode

class TouchWorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy delegate is read on the very next line, so a fresh binding is inflated on every
        // call, not attached to parent.
        val view by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderWorkoutDetailHeaderTouchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return TouchWorkoutDetailHeaderItemViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate is given another holder or item
        // type.
        val headerViewHolder = holder as TouchWorkoutDetailHeaderItemViewHolder
        val builder = item as WorkoutDetailHeaderItem

        // Only set up a new tab adapter if the builder is different
        if (headerViewHolder.builder != builder) {
            headerViewHolder.tabAdapter =
                TabPagerAdapter(headerViewHolder.activity.supportFragmentManager)

            val tabs = ArrayList<Tab>()
            val detailFragment = TouchWorkoutDetailHeaderDetailFragment().apply { headerItem = builder }
            val muscleFragment = WorkoutDetailHeaderMuscleFragment().apply { muscleGroupItems = builder.muscleGroups }
            tabs.add(
                Tab(detailFragment,
                    headerViewHolder.resourceRetriever.getString(R.string.workout)))

            tabs.add(
                Tab(muscleFragment,
                    headerViewHolder.resourceRetriever.getString(R.string.muscles)))

            headerViewHolder.tabAdapter.setTabs(tabs)

            // Delay attaching the tabs until the posted message is handled
            headerViewHolder.itemView.post {
                // Runs on the UI thread after the current work finishes, by which time
                // holder.builder has already been updated below.
                headerViewHolder.binding.viewPager.adapter = headerViewHolder.tabAdapter
                headerViewHolder.binding.tabLayout.setupWithViewPager(headerViewHolder.binding.viewPager)
            }

            // Stored right away rather than in the posted block, so a rebind with an equal item
            // before the post runs does not build a second adapter.
            headerViewHolder.builder = builder
        }
    }
}

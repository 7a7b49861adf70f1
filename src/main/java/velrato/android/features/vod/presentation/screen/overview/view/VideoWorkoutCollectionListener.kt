/*
 * Connects one video collection widget to the overview presenter. Clicks on the collection or its
 * workouts are passed on unchanged. Applying the category filter narrows the presenter's category
 * options to the one whose id matches the bound collection, so each collection needs its own
 * listener instance.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget

internal class VideoWorkoutCollectionListener(
    private val activity: VideoWorkoutOverviewActivity,
    private val collection: VideoOnDemandCollectionItem
) : VideoWorkoutCollectionWidget.Listener {

    override fun onCollectionItemClicked(collectionItem: VideoOnDemandCollectionItem, position: Int) {
        activity.presenter.onCollectionItemClicked(collectionItem, position)
    }

    override fun onCollectionWorkoutClicked(item: VideoWorkoutListItem) {
        activity.presenter.onWorkoutClicked(item)
    }

    override fun onApplyCategoryFilter() {
        val presenter = activity.presenter
        val typeFilter = mutableListOf<BottomSheetFilterOptionItem>()
        // Every option is rewritten, so earlier selections are cleared. With option ids a, b and c
        // and collection id b, only b stays selected and typeFilter is [b]. If no id matches, the
        // category list becomes empty.
        for (item in presenter.categoryOptions) {
            val isActive = item.id == collection.id
            item.isSelected = isActive
            if (isActive) {
                typeFilter.add(item)
            }
        }
        presenter.workoutFilter.categories = typeFilter
        presenter.applyFilters()
    }
}

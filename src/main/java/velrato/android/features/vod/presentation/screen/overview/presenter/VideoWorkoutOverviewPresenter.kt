/*
 * Drives the video workout overview screen. attachView must run first: it stores the activity,
 * loads the collections, builds the category options from them and adds a widget for each. It then
 * calls applyFilters, which switches between the two modes. With an empty VideoWorkoutFilter the
 * collections show; otherwise the filtered list is cleared and page 1 is loaded through loadPage.
 * The search, category and collection handlers all change workoutFilter and end in applyFilters,
 * and loads run on a MainScope, so results reach the views on the main thread.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.data.VideoWorkoutApiClient
import velrato.android.features.vod.data.VideoWorkoutJsonModel
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutCollectionListener
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The video workout overview: the collections while nothing is searched or filtered, else the matching
 * videos a page ([PAGE_SIZE]) at a time.
 */
class VideoWorkoutOverviewPresenter @Inject constructor() {

    interface View {
        fun showWorkouts(items: List<VideoWorkoutListItem>)
    }

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var apiClient: VideoWorkoutApiClient

    /**
     * Set by attachView. contentType and the methods that update the screen read it, so none of
     * them may run before attachView.
     */
    lateinit var view: VideoWorkoutOverviewActivity

    /** The category sheet's options: one per collection. */
    val categoryOptions = mutableListOf<BottomSheetFilterOptionItem>()

    /**
     * The single filter the list is built from. attachView seeds its query from the screen config
     * and its categories from the preselected options.
     */
    val workoutFilter = VideoWorkoutFilter()

    var equipmentFilterSetup: EquipmentFilterSetup? = null

    private val scope = MainScope()
    /**
     * Only the most recently launched page load, which applyFilters cancels before starting over.
     */
    private var pageJob: Job? = null

    /**
     * Read on each call, e.g. ON_DEMAND gives "on_demand" for both API calls.
     */
    private val contentType: String
        get() = view.config.videoWorkoutDataType.type

    fun attachView(view: VideoWorkoutOverviewActivity) {
        this.view = view
        if (!view.config.showFilters) {
            view.hideFilterBar()
        }
        workoutFilter.query = view.config.searchQuery
        scope.launch {
            try {
                val collections = apiClient.getCollections(contentType)
                    .map { VideoOnDemandCollectionItem(it.id, it.title, it.workouts.map(::toListItem)) }
                // Config categories are matched to collections by id; an id with no matching
                // collection selects nothing.
                val preselected = view.config.categories.orEmpty().map { it.id }
                categoryOptions += collections.map { BottomSheetFilterOptionItem(it.id, it.title, it.id in preselected) }
                // The filter starts with exactly the preselected options, so a config category
                // makes the first applyFilters show a filtered list instead of the collections.
                workoutFilter.categories = categoryOptions.filter { it.isSelected }
                // The index becomes the widget's position, which a collection click later reports
                // to analytics.
                collections.forEachIndexed { position, collection ->
                    view.binding.collectionContainer.addView(
                        VideoWorkoutCollectionWidget(view).apply { setup(collection, position, VideoWorkoutCollectionListener(view, collection)) }
                    )
                }
            } catch (e: Exception) {
                // A failed load keeps the options and widgets added so far, and execution still
                // reaches applyFilters below.
                Logger.logException(e)
            }
            // Runs whether or not the collections loaded, so a search query or category from the
            // config still shows its list.
            applyFilters()
        }
    }

    fun searchWorkouts(query: String?) {
        workoutFilter.query = query
        applyFilters()
    }

    /** Marks the options that the category filter holds, so the sheet opens with them chosen. */
    fun refilterCategoryItems() {
        // Every option's isSelected is overwritten to match the filter, e.g. options 1, 2 and 3
        // with a filter of [2] end with only option 2 selected, whatever the sheet last marked.
        val selected = workoutFilter.categories.map { it.id }
        categoryOptions.forEach { it.isSelected = it.id in selected }
    }

    fun setCategoryFilter(items: List<BottomSheetFilterOptionItem>) {
        workoutFilter.categories = items
        applyFilters()
        trackFilterEvent("category", AnalyticsEvent.ACTION_FILTER_APPLY)
    }

    /** Starts the list again from its first page, or shows the collections when nothing is searched or filtered. */
    fun applyFilters() {
        // Cancelling first keeps a page still loading for the old filter from reaching the list.
        // loadPage rethrows the cancellation, so that job doesn't hide the loader either.
        pageJob?.cancel()
        view.paginationHandler?.reset()
        // The adapter is emptied in both modes, so old results don't show when the list comes
        // back.
        view.workoutAdapter.submitList(emptyList())
        view.hideNoContentView()
        // A blank query counts as empty, e.g. "  " with no categories or equipment shows the
        // collections.
        if (workoutFilter.isEmpty) {
            view.hideFilteredList()
            view.hideLoader()
            view.binding.collectionScrollView.visible()
        } else {
            view.hideCollectionScrollView()
            view.binding.filteredList.visible()
            // The filtered mode starts at page 1, the only page whose emptiness shows the
            // no-content view.
            loadPage(1)
        }
    }

    fun loadPage(page: Int) {
        pageJob = scope.launch {
            val items = try {
                // page and PAGE_SIZE go to the API unchanged, e.g. loadPage(2) asks for page=2
                // with max_results=20.
                apiClient.getVideoWorkouts(
                    contentType, workoutFilter.query, workoutFilter.categories.map { it.id }, workoutFilter.equipmentKeys, page, PAGE_SIZE
                ).map(::toListItem)
            } catch (e: Exception) {
                // A cancellation is rethrown so that a cancelled load changes nothing in the view.
                // Other failures are logged and treated as an empty page.
                if (e is CancellationException) throw e
                Logger.logException(e)
                emptyList()
            }
            view.hideLoader()
            // Only an empty first page means nothing matches. An empty or failed later page just
            // passes an empty list to showWorkouts.
            if (page == 1 && items.isEmpty()) {
                view.binding.noContentView.visible()
            }
            view.showWorkouts(items)
        }
    }

    /** Plays the workout's video; a result it sends back (request [REQUEST_WORKOUT]) goes to the overview's caller. */
    fun onWorkoutClicked(item: VideoWorkoutListItem) {
        view.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(item.videoUrl)), REQUEST_WORKOUT)
    }

    fun onCollectionScrolled(scrollY: Int) {
        // Only a scroll away from the top closes the keyboard; a scrollY of 0 leaves it open.
        if (scrollY > 0) view.closeKeyboard()
    }

    /** Shows the collection's category: its videos, filtered by it. */
    fun onCollectionItemClicked(collectionItem: VideoOnDemandCollectionItem, position: Int) {
        analyticsInteractor.trackEvent(
            AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK,
            AnalyticsParameterBuilder(null).add(AnalyticsParameterEvent.POSITION, position.toString())
        )
        // Selects exactly the clicked collection's option and clears the rest, e.g. clicking
        // collection 7 leaves only option 7 selected.
        categoryOptions.forEach { it.isSelected = it.id == collectionItem.id }
        // Going through setCategoryFilter reloads the list and tracks a category filter event
        // after the click event above.
        setCategoryFilter(categoryOptions.filter { it.isSelected })
    }

    fun trackFilterEvent(filterType: String, event: AnalyticsEvent) {
        analyticsInteractor.trackEvent(event, AnalyticsParameterBuilder(null).add(AnalyticsParameterEvent.FILTER_TYPE, filterType))
    }

    /**
     * Copies the JSON fields one to one, converting none of them.
     */
    private fun toListItem(json: VideoWorkoutJsonModel) = VideoWorkoutListItem(json.id, json.title, json.duration_minutes, json.trainer, json.video_url)

    companion object {
        // PAGE_SIZE is sent as max_results on every page request.
        const val PAGE_SIZE = 20
        const val REQUEST_WORKOUT = 36
    }
}

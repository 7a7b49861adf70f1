/*
 * Hosts the video workout overview screen and acts as the view that its presenter drives. onCreate
 * inflates the layout and injects the presenter. It then wires the search bar, filter button,
 * paginated workout list and collection scroll view so that each user action calls a presenter
 * method, and it calls attachView last, once every widget is ready. Results come back through
 * showWorkouts, which appends pages to the adapter, and through the hide methods and bottom sheets
 * that the presenter or listeners call on this activity. Screen settings arrive as a serialized
 * Config in the launching intent.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.content.Intent
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.video_on_demand.R
import com.android.video_on_demand.databinding.ActivityVideoWorkoutOverviewBinding
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.applyBottomInset
import velrato.android.common.extensions.applyTopInset
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import java.io.Serializable
import javax.inject.Inject

class VideoWorkoutOverviewActivity :
    BaseActivity(),
    VideoWorkoutOverviewPresenter.View {

    /**
     * The binding is created on first access, which is the setContentView call in onCreate. The
     * unsynchronised lazy mode assumes access from a single thread.
     */
    val binding: ActivityVideoWorkoutOverviewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityVideoWorkoutOverviewBinding.inflate(layoutInflater)
    }

    /**
     * Set by the injection call in onCreate. Reading it before that throws, so no listener or
     * callback may use it earlier.
     */
    @Inject
    lateinit var presenter: VideoWorkoutOverviewPresenter

    /**
     * Assigned in onCreate, and showWorkouts depends on it being set.
     */
    lateinit var workoutAdapter: VideoWorkoutAdapter

    /**
     * A single sheet instance is reused for each showFilterOptions call, and its options are
     * replaced every time.
     */
    val filterOptionFragment: BottomSheetFilterOptionFragment = BottomSheetFilterOptionFragment()

    val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()

    /**
     * Nullable because it is built in onCreate, once the list's layout manager exists.
     */
    var paginationHandler: RecyclerViewPaginationHandler? = null

    /**
     * Read from the launching intent on first access. A missing extra makes the cast throw,
     * because Config is non-null.
     */
    val config: Config by lazy {
        intent.getSerializableExtra("VOD_OVERVIEW_CONFIG") as Config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set first. The presenter is injected next, before any listener that calls
        // it is registered.
        setContentView(binding.root)

        (CommonInjector.getComponentProvider()
            .getActivityComponent(VideoWorkoutActivityComponent::class, this) as VideoWorkoutActivityComponent)
            .inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setTitle(R.string.all_workouts)

        binding.toolbar.applyTopInset()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        with(binding.searchBar) {
            setup()
            setHint(R.string.search)
            setListener(
                object : FixedSearchBar.Listener {
                    override fun onQueryChanged(query: String?) {
                        presenter.searchWorkouts(query)
                    }
                }
            )
        }

        binding.vFilterButton.setup()
        binding.vFilterButton.setOnClick {
            // Category options are refreshed before the sheet opens so that it shows the
            // presenter's current state. The chosen items go to setCategoryFilter.
            presenter.refilterCategoryItems()
            showFilterOptions(
                R.string.all_types,
                BottomSheetFilterOptionAdapter.SelectionType.RADIO,
                presenter.categoryOptions,
                presenter::setCategoryFilter
            )
        }

        with(binding.filteredList) {
            layoutManager = LinearLayoutManager(
                this@VideoWorkoutOverviewActivity,
                LinearLayoutManager.VERTICAL,
                false
            )

            val spaceBetweenList = resources.getDimension(R.dimen.spacing).toInt()
            addItemDecoration(
                VerticalSpaceItemDecoration(
                    spaceBetweenList,
                    false
                )
            )

            // Built here because it needs the LinearLayoutManager set just above. It asks the
            // presenter for further pages through onNextPage.
            paginationHandler = RecyclerViewPaginationHandler(
                binding.filteredList,
                (layoutManager as LinearLayoutManager),
                10
            )
            paginationHandler?.setNextPageListener(
                object : RecyclerViewPaginationHandler.NextPageListener {
                    override fun onNextPage(page: Int) {
                        presenter.loadPage(page)
                    }
                }
            )
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Hides the keyboard once the user starts dragging the list. Settling and
                        // idle states leave it alone.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            presenter.view.closeKeyboard()
                        }
                        super.onScrollStateChanged(recyclerView, newState)
                    }
                }
            )
            workoutAdapter = VideoWorkoutAdapter(
                VideoWorkoutAdapter.Size.DEFAULT,
                object : VideoWorkoutViewHolder.Listener {
                    override fun onWorkoutClicked(itemWorkout: VideoWorkoutListItem) {
                        presenter.onWorkoutClicked(itemWorkout)
                    }
                }
            )
            adapter = workoutAdapter
            binding.filteredList.applyBottomInset()
        }

        // Each change passes only the vertical scroll offset of the collection view to the
        // presenter, and the other offsets are ignored.
        val scrollChangeListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            presenter.onCollectionScrolled(scrollY)
        }

        binding.collectionScrollView.setOnScrollChangeListener(scrollChangeListener)

        // Attached last, so the presenter finds every widget, listener and the adapter already set
        // up.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // The content type comes from the intent Config, reached through the presenter's view. The
        // screen is tracked on every resume, not only the first.
        val contentType = presenter.view.config.videoWorkoutDataType.type

        val parameters = AnalyticsParameterBuilder(null)
        parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, contentType)
        presenter.analyticsInteractor.trackScreen(
            AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW,
            parameters
        )
    }

    /**
     * Reuses filterOptionFragment and replaces its title, selection mode and options. When the
     * user confirms, the sheet is dismissed before the callback receives the chosen items.
     */
    fun showFilterOptions(
        titleRes: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        options: List<BottomSheetFilterOptionItem>,
        callback: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        filterOptionFragment.setupOptions(
            getString(titleRes),
            selectionType,
            options,
            object : BottomSheetFilterOptionFragment.Listener {
                override fun onOptionsSelected(items: List<BottomSheetFilterOptionItem>) {
                    filterOptionFragment.dismiss()
                    callback(items)
                }
            },
            null
        )
        filterOptionFragment.showBottomSheet(binding.screenContainer)
    }

    override fun finish() {
        super.finish()
        // The transition is set right after finishing, so every close of this screen uses these
        // animations, including the result path in onActivityResult.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    fun hideSearchBar() {
        binding.searchBar.gone()
    }

    fun hideFilterBar() {
        binding.filterBar.gone()
    }

    fun hideCollectionScrollView() {
        binding.collectionScrollView.gone()
    }

    /**
     * Hides the soft keyboard through the root container. The list's drag handler also calls this.
     */
    fun closeKeyboard() {
        binding.screenContainer.hideKeyboard()
    }

    fun hideFilteredList() {
        binding.filteredList.gone()
    }

    /**
     * Appends rather than replaces. With 10 items shown and a page of 5 arriving, the adapter
     * receives a new list of 15 in order, built as a fresh list instead of changing currentList.
     */
    override fun showWorkouts(items: List<VideoWorkoutListItem>) {
        val newList = mutableListOf<VideoWorkoutListItem>()
        newList.addAll(workoutAdapter.currentList)
        newList.addAll(items)
        workoutAdapter.submitList(newList)
    }

    fun hideLoader() {
        binding.loader.gone()
    }

    fun hideNoContentView() {
        binding.noContentView.gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for request code 36 is forwarded: its code and data become this
        // screen's result, and the screen closes. Any other result goes to the base class.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Serializable so it can travel in the intent extra that config reads. Only
     * videoWorkoutDataType and selectedDay must be supplied, and the other fields have defaults.
     */
    data class Config(
        val videoWorkoutDataType: VideoWorkoutContentType,
        val searchQuery: String? = null,
        val categories: List<ActivityCategory>? = null,
        val selectedDay: Timestamp,
        val showFilters: Boolean = true,
        val withEquipmentFilter: Boolean = false
    ) : Serializable

    companion object
}

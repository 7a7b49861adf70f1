package velrato.android.features.progress.presentation.screen.overview.metrics.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricDividerListItem
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lists the body metrics the user logged in the selected time frame: the general ones first, then, under a
 * divider, the body composition ones.
 */
class ProgressMetricsPresenter(
    private val bodyMetricRepository: BodyMetricRepository,
    private val userDetails: UserDetails,
    val timeFrameSelector: TimeFrameSelector,
) : ScreenPresenter() {

    lateinit var view: View

    val subscriptionHandler = SubscriptionHandler()

    fun loadData() {
        subscriptionHandler.add(presenterScope.launch {
            val since = timeFrameSelector.getStart(Timestamp.now())
            val (composition, general) = bodyMetricRepository.getBodyMetricTypes(since, userDetails.userId)
                .partition { it in BODY_COMPOSITION_TYPES }
            val divider = if (composition.isEmpty()) emptyList() else listOf(ProgressMetricDividerListItem)
            view.showItems(general.map(::ProgressMetricListItem) + divider + composition.map(::ProgressMetricListItem))
        })
    }

    /** Nothing in this program waits for the cards to be laid out. */
    fun onItemsShown() = Unit

    interface View {
        fun showItems(listItems: List<ListItem>)
    }

    /** The loads under way, which a screen that goes to the background stops. */
    class SubscriptionHandler {
        private val jobs = mutableListOf<Job>()

        fun add(job: Job) {
            jobs.removeAll { !it.isActive }
            jobs += job
        }

        fun unsubscribe() {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    companion object {
        /** The metrics of the body composition screen's tabs. */
        val BODY_COMPOSITION_TYPES = setOf(
            "fat_mass", "fat_mass_arm_r", "fat_mass_arm_l", "fat_mass_leg_r", "fat_mass_leg_l", "fat_mass_trunk", "visceral",
            "fat_free_mass", "fat_free_mass_arm_l", "fat_free_mass_arm_r", "fat_free_mass_leg_l", "fat_free_mass_leg_r", "fat_free_mass_torso",
            "musclemass", "muscle_mass_arm_r", "muscle_mass_arm_l", "muscle_mass_leg_r", "muscle_mass_leg_l", "muscle_mass_trunk",
            "tbw_water", "icw_water", "ecw_water", "bonemass",
        )
    }
}

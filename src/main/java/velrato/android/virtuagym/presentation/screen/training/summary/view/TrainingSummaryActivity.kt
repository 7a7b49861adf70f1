/*
 * Shows a finished training session's summary while TrainingSummaryPresenter drives it. onCreate
 * reads the session guid from the intent, builds the views, injects the presenter and only then
 * calls onViewCreated. onDestroy tells the presenter before the activity itself is torn down. The
 * public fields and methods are what the presenter reads and calls, and each method writes
 * straight into the binding's views.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.R
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.virtuagym.presentation.screen.training.summary.presenter.TrainingSummaryPresenter
import velrato.android.virtuagym.presentation.screen.training.summary.view.injection.TrainingSummaryComponent

/** The summary of the training session in [EXTRA_TRAINING_SESSION_GUID], filled by [TrainingSummaryPresenter]. */
class TrainingSummaryActivity : BaseActivity() {

    val loadingState = MutableStateFlow(false)
    /**
     * Holds an empty string when the intent has no guid extra.
     */
    val sessionId = MutableStateFlow("")
    var summaryItems: List<TrainingSummaryItem> = emptyList()

    /**
     * Set in onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var binding: ActivityTrainingSummaryBinding
        private set

    val presenter = TrainingSummaryPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId.value = intent.getStringExtra(EXTRA_TRAINING_SESSION_GUID).orEmpty()
        binding = ActivityTrainingSummaryBinding.inflate(this)
        setContentView(binding.root)
        // Kept invisible rather than gone, so the card keeps its space until showStats shows it.
        binding.summary.visibility = View.INVISIBLE
        // Injection has to come before onViewCreated, which hands the presenter this activity.
        CommonInjector.getComponentProvider().getActivityComponent(TrainingSummaryComponent::class, this).inject(presenter)
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    fun setCaloriesCount(calories: Int) {
        binding.summary.calories.text = getString(R.string.training_summary_kcal, calories)
    }

    fun showCalories() {
        binding.summary.calories.alpha = 1f
    }

    fun showStats() {
        binding.summary.visibility = View.VISIBLE
    }

    /**
     * Read from the app preferences under KEY_HIDE_MUSCLE_GROUPS, so the choice holds across
     * sessions.
     */
    fun isMuscleGroupsHidden(): Boolean = VelratoAppBase.getPrefs().getBoolean(KEY_HIDE_MUSCLE_GROUPS)

    fun setMapVisible(visible: Boolean) {
        // GONE also frees the map text's space in the column.
        binding.map.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refreshCards() {
        binding.root.requestLayout()
    }

    fun setPathPoints(points: List<GpsPathPoint>, splitPoints: List<LatLng>) {
        binding.map.text = getString(R.string.training_summary_path, points.size)
    }

    fun showFitpoints(fitpoints: Int, pending: Boolean) {
        binding.summary.fitpoints.text =
            getString(if (pending) R.string.training_summary_fitpoints_pending else R.string.training_summary_fitpoints, fitpoints)
    }

    companion object {
        const val EXTRA_TRAINING_SESSION_GUID = "extra_training_session_guid"
        const val KEY_HIDE_MUSCLE_GROUPS = "training_summary.hide_muscle_groups"
    }
}

package velrato.android.ui.activity.domain.model.trainingsummary

/** One figure of a training summary; [showAlways] keeps it when the summary is shortened. */
class TrainingSummaryItem(
    val option: TrainingSummaryOption,
    val value: String,
    val title: String,
    val units: String? = null,
    val showAlways: Boolean = false,
)

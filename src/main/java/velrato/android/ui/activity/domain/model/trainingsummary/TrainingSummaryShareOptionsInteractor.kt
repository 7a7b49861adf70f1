/*
 * Groups the helpers used to write summary figures: user details, a duration formatter, the
 * ActivityDurationCalculator object and the resource retriever. The retriever is exposed through a
 * function because its constructor property is private.
 */
package velrato.android.ui.activity.domain.model.trainingsummary

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** What a summary's figures are written with, for the screen and for sharing. */
class TrainingSummaryShareOptionsInteractor @Inject constructor(
    private val retriever: ResourceRetriever,
    val userDetails: UserDetails,
    val durationFormatter: DurationFormatter,
) {
    val activityDurationCalculator = ActivityDurationCalculator

    fun resourceRetriever(): ResourceRetriever = retriever
}

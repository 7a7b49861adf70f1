package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context
import android.widget.FrameLayout
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState

/*
 * The classic widgets of the profile's performance and club tabs. Their content (body metrics, activity and
 * training statistics, the club's schedule and info) belongs to screens this code does not hold; the Activity
 * opens neither tab, so here they are empty frames.
 */
class BodyMetricsWidget(context: Context) : FrameLayout(context)

class ActivityStatisticsWidget(context: Context) : FrameLayout(context)

class TrainingStatisticsWidget(context: Context) : FrameLayout(context) {
    fun bind(state: UserProfileState) = Unit
}

class ClubScheduleWidget(context: Context) : FrameLayout(context)

class ClubInfoWidget(context: Context) : FrameLayout(context)

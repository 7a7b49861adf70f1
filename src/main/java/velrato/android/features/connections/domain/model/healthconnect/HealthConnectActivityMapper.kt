/*
 * Supplies imported activities with the user's units, read afresh from UserDetails on each access.
 */
package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** The user and units that imported activities get. */
class HealthConnectActivityMapper @Inject constructor(val userDetails: UserDetails) {

    val distanceUnit: DistanceUnit
        get() = userDetails.distanceUnit

    /**
     * Every distance unit other than MILES maps to KPH, so the speed unit always follows the
     * distance setting.
     */
    val speedUnit: SpeedUnit
        get() = if (distanceUnit == DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH
}

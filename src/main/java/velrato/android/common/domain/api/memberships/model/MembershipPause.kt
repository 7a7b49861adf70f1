/*
 * Immutable pause period with a required start and a nullable end timestamp.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class MembershipPause(
    val startDate: Timestamp,
    val endDate: Timestamp?
) : Serializable

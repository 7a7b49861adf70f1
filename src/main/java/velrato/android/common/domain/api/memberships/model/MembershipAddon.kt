/*
 * Immutable membership add-on record with dates and price text; every property must itself be
 * serializable.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class MembershipAddon(
    val name: String,
    val isActive: Boolean,
    val startDate: Timestamp,
    val endDate: Timestamp?,
    val priceText: String
) : Serializable

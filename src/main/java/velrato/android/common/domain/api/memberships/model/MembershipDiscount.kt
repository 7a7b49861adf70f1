/*
 * Immutable membership discount record shaped like the add-on, with amount text in place of price
 * text.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class MembershipDiscount(
    val name: String,
    val isActive: Boolean,
    val startDate: Timestamp,
    val endDate: Timestamp?,
    val amountText: String
) : Serializable

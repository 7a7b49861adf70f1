/*
 * Holds one club membership contract in display-ready form: its dates are Timestamps, and its
 * price parts are kept both separately and as one combined string.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.unit.Timestamp

import java.io.Serializable

/**
 * Because it is Serializable, the status, addon, discount and pause types it holds must also be
 * serializable for an instance to be written out.
 */
data class ClubMembershipsItem(
    val contractNumber: String,
    val contractDbId: Int,
    val contractPublicUrl: String,
    val name: String,
    val contractStartDate: Timestamp,
    val contractEndDate: Timestamp,
    val status: MembershipStatus,
    val addons: List<MembershipAddon>,
    val discounts: List<MembershipDiscount>,
    val pauses: List<MembershipPause>,
    val credits: List<String>,
    val paymentMethod: String,
    val price: String,
    val currencySign: String,
    val priceTerm: String,
    val fullPriceText: String,
    val isCancellationScheduled: Boolean,
    val isAutoRenewed: Boolean,
) : Serializable

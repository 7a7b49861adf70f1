/*
 * Holds five mutable membership settings, three boolean flags and two integer day counts, each
 * defaulting to false or zero.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class MembershipClubSettingsJsonModel(
    var esignature_enabled: Boolean = false,
    var members_can_pause_membership: Boolean = false,
    var members_can_end_membership: Boolean = false,
    var membership_pause_min_days: Int = 0,
    var membership_pause_max_days: Int = 0,
) : JsonModel

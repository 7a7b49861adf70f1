/*
 * Holds a club's membership list and club settings, and since both have defaults, the adapter can
 * build it when either key is absent.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class ClubMembershipsJsonModel(
    var memberships: List<MembershipItemJsonModel> = emptyList(),
    var club_settings: MembershipClubSettingsJsonModel = MembershipClubSettingsJsonModel()
) : JsonModel

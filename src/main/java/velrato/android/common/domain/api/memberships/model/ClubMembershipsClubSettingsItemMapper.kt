/*
 * Copies MembershipClubSettingsJsonModel fields into ClubMembershipsClubSettingsItem one-to-one,
 * with no validation or defaults.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipClubSettingsJsonModel
import javax.inject.Inject

class ClubMembershipsClubSettingsItemMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<MembershipClubSettingsJsonModel, ClubMembershipsClubSettingsItem> {

    /**
     * Returns a new mutable list in input order, and an empty input gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<MembershipClubSettingsJsonModel>): MutableList<ClubMembershipsClubSettingsItem> {
        return mutableListOf<ClubMembershipsClubSettingsItem>().apply {
            jsonModels.forEach {
                add(fromJsonModel(it))
            }
        }
    }

    /**
     * The arguments are positional, so they must follow the item's constructor order: e-signature,
     * pause, end, then minimum and maximum pause days.
     */
    override fun fromJsonModel(jsonModel: MembershipClubSettingsJsonModel): ClubMembershipsClubSettingsItem {
        return ClubMembershipsClubSettingsItem(
                jsonModel.esignature_enabled,
                jsonModel.members_can_pause_membership,
                jsonModel.members_can_end_membership,
                jsonModel.membership_pause_min_days,
                jsonModel.membership_pause_max_days
        )
    }
}

/*
 * Builds a list of ClubMemberships from ClubMembershipsJsonModel objects. Each model's membership
 * list and club settings are handed to the two injected item mappers.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.memberships.jsonmodel.ClubMembershipsJsonModel
import javax.inject.Inject

class ClubMembershipMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<ClubMembershipsJsonModel, ClubMemberships> {

    /**
     * Field-injected, so it must be set before fromJsonModel runs, or lateinit access throws.
     */
    @Inject
    lateinit var clubMembershipsItemMapper: ClubMembershipsItemMapper

    @Inject
    lateinit var clubMembershipsClubSettingsItemMapper: ClubMembershipsClubSettingsItemMapper

    /**
     * Keeps input order, one output per input, and an empty input gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<ClubMembershipsJsonModel>): MutableList<ClubMemberships> {
        return mutableListOf<ClubMemberships>().apply {
            jsonModels.forEach {
                add(fromJsonModel(it))
            }
        }
    }

    /**
     * The memberships list is mapped as a whole, while club_settings is a single object mapped
     * once.
     */
    override fun fromJsonModel(jsonModel: ClubMembershipsJsonModel): ClubMemberships {
        return ClubMemberships(
            clubMembershipsItemMapper.fromJsonModels(jsonModel.memberships),
            clubMembershipsClubSettingsItemMapper.fromJsonModel(jsonModel.club_settings)
        )
    }
}

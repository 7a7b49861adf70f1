/*
 * The envelope of the club memberships call; the memberships model sits under result and may be
 * null.
 */
package velrato.android.common.domain.api.memberships.response

import velrato.android.common.domain.api.memberships.jsonmodel.ClubMembershipsJsonModel
import velrato.android.networking.api.response.GetResponseWithResult

data class ClubMembershipsGetResponse(
    override val result: ClubMembershipsJsonModel?
) : GetResponseWithResult<ClubMembershipsJsonModel>

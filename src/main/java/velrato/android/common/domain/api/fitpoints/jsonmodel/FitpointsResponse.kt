package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.networking.api.response.GetResponseWithData

/** The fitpoints of one training session. */
data class FitpointsResponse(
    val message: String? = null,
    override val data: FitpointsData?,
) : GetResponseWithData<FitpointsData>

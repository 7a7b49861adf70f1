/*
 * The v0 list answer for training sessions: status fields, a count, a timestamp and a result list
 * that may be null.
 */
package velrato.android.common.domain.api.trainingsession.response

import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

class TrainingSessionsGetResponse(
    override val statuscode: Int,
    override val statusmessage: String,
    override val result_count: Long,
    override val timestamp: Long,
    override val result: List<TrainingSessionJsonModel>?,
) : BaseApiGetResponseV0<TrainingSessionJsonModel>

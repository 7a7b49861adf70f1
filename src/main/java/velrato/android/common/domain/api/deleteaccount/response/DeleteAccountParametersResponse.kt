/*
 * The envelope of the delete-account parameters call; the parameters sit under the result key.
 */
package velrato.android.common.domain.api.deleteaccount.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.deleteaccount.jsonmodel.DeleteAccountParametersJsonModel
import velrato.android.networking.api.response.GetResponseWithResult

/**
 * Because result is nullable, a body without that key still parses.
 */
@JsonClass(generateAdapter = true)
data class DeleteAccountParametersResponse(
    override val result: DeleteAccountParametersJsonModel?,
) : GetResponseWithResult<DeleteAccountParametersJsonModel>

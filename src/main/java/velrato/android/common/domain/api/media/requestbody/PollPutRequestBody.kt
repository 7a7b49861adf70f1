/*
 * Request body listing vote strings, whose JSON adapter Moshi generates from the annotation.
 */
package velrato.android.common.domain.api.media.requestbody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PollPutRequestBody(
  val votes: List<String>
)

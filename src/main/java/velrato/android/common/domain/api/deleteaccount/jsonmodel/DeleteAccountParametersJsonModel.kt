package velrato.android.common.domain.api.deleteaccount.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** What deleting the account takes: the code the user has to type and the kinds of data that go with it. */
@JsonClass(generateAdapter = true)
data class DeleteAccountParametersJsonModel(
    val code: Int,
    val data: List<String>,
) : JsonModel

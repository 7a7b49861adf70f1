/*
 * Holds one fitpoints record: a session guid, a perform date, a user id, a fitpoints value and
 * optional formula parameters, read from and written as JSON.
 */
package velrato.android.common.domain.api.fitpoints.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class FitpointsData(
    val training_session_guid: String,
    val perform_date: String,
    val user_id: Int,
    val fitpoints: Int,
    val formula_parameters: FormulaParameters? = null
) : JsonModel

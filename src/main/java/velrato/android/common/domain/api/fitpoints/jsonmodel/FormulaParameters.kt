package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** The parameters the backend's fitpoints formula used for a session; the app reads none of them. */
class FormulaParameters : JsonModel

package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** The time a session spent in each heart-rate zone, as a fitpoints request sends it; nothing in the app fills it yet. */
class HeartRateZoneDurations : JsonModel

package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** An event of the flexible schedule, as joining it answers. */
class FlexibleScheduleEventJsonModel : JsonModel

package velrato.android.common.domain.api.schedule.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A schedule event as the v0 schedule endpoints give it. */
class ScheduleEventJsonModelRetroFit : JsonModel

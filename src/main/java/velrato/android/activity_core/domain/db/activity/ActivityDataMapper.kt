package velrato.android.activity_core.domain.db.activity

import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Writes changes of stored activities; a changed activity is dirty until the sync sends it. */
class ActivityDataMapper @Inject constructor() {

    fun update(activity: Activity): Int = VelratoAppBase.getInstance().database.writableDatabase.update(
        ActivityTable.TABLE, InsertActivities.values(activity), "${ActivityTable.ID} = ?", arrayOf(activity.id.toString())
    )
}

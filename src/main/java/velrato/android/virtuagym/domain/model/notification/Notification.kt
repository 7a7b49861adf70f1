package velrato.android.virtuagym.domain.model.notification

import velrato.android.common.domain.sync.base.SyncableObject

/** A notification of the user; [isDeleted] when the server removed it. */
class Notification(
    val id: Long,
    val message: String,
    val timestamp: Long,
    val isDeleted: Boolean,
    var isSynced: Boolean = false,
    var isDirty: Boolean = false,
) : SyncableObject()

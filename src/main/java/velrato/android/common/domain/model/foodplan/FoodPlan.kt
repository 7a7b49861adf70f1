/*
 * A stored food plan, with an optional backend id, that takes part in sync.
 */
package velrato.android.common.domain.model.foodplan

import velrato.android.common.domain.sync.base.SyncableObject

class FoodPlan(val id: Long, val remoteId: Long?, val name: String, val isDirty: Boolean, val timestamp: Long) : SyncableObject()

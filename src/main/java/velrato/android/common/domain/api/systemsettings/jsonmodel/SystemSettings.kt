/*
 * Stores five nullable settings, three Boolean flags and two Int image limits, in a subclass of
 * SyncableObject.
 */
package velrato.android.common.domain.api.systemsettings.jsonmodel

import velrato.android.common.domain.sync.base.SyncableObject

data class SystemSettings(
    val enableTrainingPlanWeights: Boolean?,
    val maxImagesInPost: Int?,
    val maxImagesInComment: Int?,
    val enableEmojiInCommunity: Boolean?,
    val enableWaitingListInFlexibleSchedule: Boolean?
) : SyncableObject()

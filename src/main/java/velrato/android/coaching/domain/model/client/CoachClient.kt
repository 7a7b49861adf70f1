package velrato.android.coaching.domain.model.client

/** A member the coach looks after: [memberId] in the club, [userId] when the member has an account. */
data class CoachClient(
    val userId: Long?,
    val memberId: Long?,
) {
    /** Plans are scheduled for an account: a member without one has none to sync. */
    fun canSyncPlans(): Boolean = (userId ?: 0L) > 0L
}

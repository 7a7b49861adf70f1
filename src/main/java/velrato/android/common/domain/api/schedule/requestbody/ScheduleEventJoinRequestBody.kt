/*
 * Carries a join request's send_email flag, which defaults to 1, and an optional reason.
 */
package velrato.android.common.domain.api.schedule.requestbody

data class ScheduleEventJoinRequestBody(
    val send_email: Int = 1,
    val reason: String? = null) {

    constructor(reason: String) : this(1, reason)
}

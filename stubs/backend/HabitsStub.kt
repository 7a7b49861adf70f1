/*
 * The habits part of the backend stand-in (stubs/): the signed-in user's habit settings (steps every day, cardio on
 * Monday, Wednesday and Friday, water every day), set three weeks ago.
 */
package stubs.backend

internal class HabitsStub(private val userId: Int) {

    private val habits = run {
        val start = System.currentTimeMillis() / 1000 - 21 * 24 * 60 * 60L
        listOf(
            habit("steps", 8000, start, listOf(1, 2, 3, 4, 5, 6, 7)),
            habit("cardio", 20, start, listOf(2, 4, 6)),
            habit("water", 2, start, listOf(1, 2, 3, 4, 5, 6, 7)),
        )
    }

    /** The answer (HTTP code and body) to a habits call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>): Pair<Int, Any?>? = when {
        method == "GET" && path == "v1/habits" -> 200 to if (query["user_id"]?.toInt() == userId) habits else emptyList()
        else -> null
    }

    private fun habit(type: String, goal: Int, start: Long, days: List<Int>) = mapOf(
        "type" to type, "goal" to goal, "is_daily" to true, "is_active" to true, "start_date" to start, "active_days" to days
    )
}

/*
 * The fitpoints part of the backend stand-in (stubs/): the signed-in user's level, the leaderboards of each period
 * (120 members, so more than one page of 50), the user's privacy setting, which a PUT changes (the user is on the
 * leaderboards only while visible), and the fitpoints of a training session.
 */
package stubs.backend

import com.squareup.moshi.Moshi

internal class FitpointsStub(private val userId: Int) {

    private val privacy = mutableMapOf<String, Any?>("visibility" to "not_visible", "show_name" to "full_name")
    private val sessionFitpoints = mapOf(SESSION_GUID to 120)

    /** The answer (HTTP code and body) to a fitpoints call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>, body: String): Pair<Int, Any?>? = when {
        method == "GET" && path == "fitpoints/level" ->
            if (query["user_id"]?.toInt() == userId) 200 to data(mapOf("level" to LEVEL, "current_points" to CURRENT_POINTS))
            else notFound("No such user")
        method == "GET" && path == "user/privacy" -> 200 to data(privacy.toMap())
        method == "PUT" && path == "user/privacy" -> {
            @Suppress("UNCHECKED_CAST")
            val settings = json.fromJson(body) as Map<String, Any?>
            synchronized(privacy) { privacy.putAll(settings.filterKeys { it in privacy }) }
            200 to data(privacy.toMap())
        }
        method == "GET" && path == "fitpoints/leaderboard" -> {
            val offset = query["offset"]?.toInt() ?: 0
            200 to data(leaderboard(query.getValue("filter")).drop(offset).take(query["limit"]?.toInt() ?: Int.MAX_VALUE))
        }
        method == "GET" && path == "fitpoints/leaderboard/user" -> {
            val rows = leaderboard(query.getValue("filter")).filter { it["user_id"] == query["user_id"]?.toInt() }
            if (rows.isEmpty()) notFound("Not on this leaderboard") else 200 to data(rows)
        }
        method == "GET" && path == "fitpoints/training_session" -> {
            val guid = query["training_session_guid"]
            sessionFitpoints[guid]?.let { points ->
                200 to data(mapOf("training_session_guid" to guid, "perform_date" to "2025-01-01", "user_id" to userId, "fitpoints" to points))
            } ?: notFound("No such training session")
        }
        else -> null
    }

    /**
     * The rows of a period, best first: other members at scores falling by 80, and the user, while visible, fifth in a
     * week and eightieth in a month (beyond the first page). Each period shifts the scores, so periods differ.
     */
    private fun leaderboard(filter: String): List<Map<String, Any>> {
        val shift = Math.floorMod(filter.hashCode(), 50)
        val members = (0 until MEMBERS).map { i -> (i + 2) to 10_000 - i * 80 - shift }.toMutableList()
        if (privacy["visibility"] != "not_visible") {
            val position = if (filter.startsWith("week")) 4 else 79
            members.add(position, userId to members[position].second + 40)
        }
        return members.mapIndexed { index, (id, score) ->
            mapOf(
                "user_id" to id, "total_score" to score, "level" to (score / 100).coerceAtMost(260), "rank" to index + 1,
                "avatar" to "avatars/$id.png", "display_name" to if (id == userId) "Stub Member" else "Member $id"
            )
        }
    }

    private fun data(value: Any) = mapOf("data" to value)

    private fun notFound(message: String) = 404 to mapOf("message" to message)

    companion object {
        const val LEVEL = 12
        const val CURRENT_POINTS = 1800
        const val MEMBERS = 120
        const val SESSION_GUID = "session-1"
        private val json = Moshi.Builder().build().adapter(Any::class.java)
    }
}

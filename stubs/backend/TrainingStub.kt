/*
 * The training part of the backend stand-in (stubs/): the user's training sessions (two runs seeded), which a PUT
 * stores or replaces and a GET lists from a time on, the fitpoints the server gives a stored session (10 a minute of heart rate), and
 * the user's notifications.
 */
package stubs.backend

import com.squareup.moshi.Moshi

internal class TrainingStub(private val userId: Int) {

    private val sessions = linkedMapOf<String, Map<String, Any?>>(
        RUN_GUID to seedRun(),
        // The same path recorded without a heart-rate monitor and without an activity
        "run-2" to seedRun() + mapOf("guid" to "run-2", "heart_rates" to null, "timestamp_hr_started" to null, "activity_instances" to emptyList<Long>()),
    )
    private val notifications = seedNotifications()

    /** The answer (HTTP code and body) to a training call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>, body: String): Pair<Int, Any?>? = when {
        method == "PUT" && path.startsWith("v0/training_session/") -> {
            @Suppress("UNCHECKED_CAST")
            val session = json.fromJson(body) as Map<String, Any?>
            val guid = path.removePrefix("v0/training_session/")
            synchronized(sessions) { sessions[guid] = session + mapOf("guid" to guid, "user_id" to userId) }
            200 to envelope(listOf(mapOf("guid" to guid)))
        }
        method == "GET" && path == "v0/training_session" -> {
            val since = query["timestamp"]?.toLong() ?: 0
            200 to envelope(synchronized(sessions) { sessions.values.filter { (it["timestamp_updated"] as Number).toLong() >= since } })
        }
        method == "GET" && path == "fitpoints/training_session" && query["training_session_guid"] in sessions -> {
            val session = sessions.getValue(query.getValue("training_session_guid"))
            200 to mapOf("data" to mapOf(
                "training_session_guid" to session["guid"], "perform_date" to session["perform_date"], "user_id" to userId,
                "fitpoints" to fitpoints(session)
            ))
        }
        method == "GET" && path == "v0/notification" -> {
            val since = query["timestamp"]?.toLong() ?: 0
            200 to envelope(notifications.filter { (it["timestamp"] as Long) >= since })
        }
        else -> null
    }

    /** 10 fitpoints for each minute from the first to the last heart rate sample. */
    private fun fitpoints(session: Map<String, Any?>): Int {
        @Suppress("UNCHECKED_CAST")
        val seconds = (session["heart_rates"] as? List<Map<String, Any?>>).orEmpty().map { (it["ts"] as Number).toLong() }
        return if (seconds.isEmpty()) 0 else ((seconds.max() - seconds.min()) / 60 * 10).toInt()
    }

    private fun envelope(result: List<Any?>) = mapOf(
        "statuscode" to 200, "statusmessage" to "OK", "result_count" to result.size,
        "timestamp" to System.currentTimeMillis() / 1000, "result" to result
    )

    /**
     * A 30-minute run of this morning, 3 km north, with a heart rate sample every 30 s, recorded on the device as one running
     * activity: the session links that activity by its id there ([RUN_ACTIVITY_ID]), as the app sends a run it recorded.
     */
    private fun seedRun(): Map<String, Any?> {
        val start = java.time.LocalDate.now().atTime(7, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()
        return mapOf(
            "guid" to RUN_GUID, "user_id" to userId, "perform_date" to java.time.LocalDate.now().toString(),
            "heart_rates" to (0..60).map { mapOf("bpm" to 130 + it % 30, "ts" to it * 30L) },
            "timestamp_hr_started" to start, "timestamp_created" to start, "timestamp_started" to start,
            "timestamp_updated" to start + 1800, "timestamp_deleted" to null, "timestamp_completed" to start + 1800,
            "activity_instances" to listOf(RUN_ACTIVITY_ID), "gps_start_point" to mapOf("lat" to 52.37, "lng" to 4.89, "alt" to 2.0),
            "gps_relative_path" to (0..180).map { mapOf("lat" to it * 15.0, "lng" to 0.0, "alt" to (it / 20).toDouble(), "ts" to it * 10L) },
            "pauses" to null,
        )
    }

    /** Three notifications of the last days; the oldest was deleted on the server. */
    private fun seedNotifications(): List<Map<String, Any?>> {
        val now = System.currentTimeMillis() / 1000
        return listOf(
            mapOf("id" to 1L, "message" to "Your coach planned a new workout", "timestamp" to now - 3 * DAY, "deleted" to true),
            mapOf("id" to 2L, "message" to "You earned 120 fitpoints", "timestamp" to now - 2 * DAY, "deleted" to false),
            mapOf("id" to 3L, "message" to "Your weekly goal is within reach", "timestamp" to now - DAY, "deleted" to false),
        )
    }

    companion object {
        private const val DAY = 86_400L
        const val RUN_GUID = "run-1"
        const val RUN_ACTIVITY_ID = 1L
        private val json = Moshi.Builder().build().adapter(Any::class.java)
    }
}

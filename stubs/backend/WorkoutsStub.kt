/*
 * The workouts part of the backend stand-in (stubs/): plan definitions (the user's own, the club's and the platform's,
 * the platform's over more than one page of 150), the user's plan instances and the activity definitions. PUT and
 * DELETE of plans and plan instances change what later GETs return; a plan changed "on the server" (changeOwnPlan)
 * comes back in the next read of the user's plans.
 */
package stubs.backend

import com.squareup.moshi.Moshi
import java.util.concurrent.atomic.AtomicLong

internal class WorkoutsStub(private val userId: Int, private val clubId: Long) {

    private val nextId = AtomicLong(5000)
    private val ownPlans = linkedMapOf<Long, MutableMap<String, Any?>>()
    private val clubPlans = (1..20).map { i -> plan(2000L + i, "Club workout $i", ownerId = 77, clubId = clubId, isPro = i % 5 == 0) }
    private val platformPlans = (1..PLATFORM_PLANS).map { i -> plan(3000L + i, "Platform workout $i", ownerId = 1, isPro = i % 3 == 0) }
    private val planInstances = linkedMapOf<Long, MutableMap<String, Any?>>()

    init {
        listOf(
            plan(OWN_PLAN_ID, "Full body starter", days = listOf(listOf(definition(11), definition(12)), listOf(definition(13)))),
            plan(OWN_PLAN_ID + 1, "Leg day", days = listOf(listOf(definition(12), definition(14)))),
        ).forEach { ownPlans[it["id"] as Long] = it }
        instance(OWN_PLAN_ID, FIRST_OF_2025, FIRST_OF_2025 + 6 * DAY)
    }

    /** The answer (HTTP code and body) to a workouts call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>, body: String): Pair<Int, Any?>? {
        PLAN.matchEntire(path)?.let { match ->
            val id = match.groupValues[1].toLong()
            val plan = synchronized(ownPlans) { ownPlans[id] } ?: clubPlans.find { it["id"] == id } ?: platformPlans.find { it["id"] == id }
            return when {
                plan == null -> 404 to status(404, "No such plan")
                method == "GET" -> 200 to status(200, "Everything OK", 1) + ("result" to listOf(withActivities(plan)))
                method == "DELETE" && synchronized(ownPlans) { ownPlans.remove(id) } != null -> 200 to null
                method == "DELETE" -> 403 to status(403, "Only your own plans can be deleted")
                else -> null
            }
        }
        PLAN_INSTANCE.matchEntire(path)?.let { match ->
            val id = match.groupValues[1].toLong()
            val instance = synchronized(planInstances) { planInstances[id] } ?: return 404 to status(404, "No such plan instance")
            return when (method) {
                "PUT" -> putInstance(instance, body)
                "DELETE" -> synchronized(planInstances) { instance["deleted"] = 1; instance["updated"] = System.currentTimeMillis() }.let { 200 to null }
                else -> null
            }
        }
        return when {
            method == "GET" && path == "v0/plan/mine" -> page(synchronized(ownPlans) { ownPlans.values.map(::withActivities) }, query)
            method == "GET" && path == "v0/plan/used" -> {
                val used = synchronized(planInstances) { planInstances.values.filter { it["deleted"] == 0 }.map { it["plan_id"] } }
                val plans = synchronized(ownPlans) { ownPlans.values.filter { it["id"] in used } }
                200 to status(200, "Everything OK", plans.size) + ("result" to plans)
            }
            method == "GET" && path == "v0/plan/club" -> page(clubPlans, query)
            method == "GET" && path == "v0/plan/platform" -> page(platformPlans, query)
            method == "PUT" && path == "v0/plan" -> putPlan(query["plan_id"]?.toLong(), body)
            method == "GET" && path == "v0/plan_instance" -> {
                val since = query["last_updated"]?.toLong() ?: 0
                val changed = synchronized(planInstances) { planInstances.values.filter { (it["updated"] as Long) > since }.map { it - "updated" } }
                200 to status(200, "Everything OK", changed.size) + ("result" to changed)
            }
            method == "PUT" && path == "v0/plan_instance" -> putInstance(null, body)
            method == "GET" && path == "v0/activity/definition/club" -> definitions(CLUB_DEFINITIONS)
            method == "GET" && path == "v0/activity/definition/mine" -> definitions(emptyList())
            method == "GET" && path == "v0/activity/definition/platform" -> definitions(PLATFORM_DEFINITIONS)
            else -> null
        }
    }

    /** Changes one of the user's plans as if edited on another device. */
    fun changeOwnPlan(id: Long, name: String) = synchronized(ownPlans) { ownPlans.getValue(id)["name"] = name }

    fun ownPlan(id: Long): Map<String, Any?>? = synchronized(ownPlans) { ownPlans[id]?.toMap() }

    fun ownPlanIds(): List<Long> = synchronized(ownPlans) { ownPlans.keys.toList() }

    private fun putPlan(planId: Long?, body: String): Pair<Int, Any?> {
        @Suppress("UNCHECKED_CAST")
        val sent = json.fromJson(body) as Map<String, Any?>
        if (planId != null && synchronized(ownPlans) { planId !in ownPlans }) return 403 to status(403, "Only your own plans can be changed")
        val id = planId ?: nextId.incrementAndGet()
        @Suppress("UNCHECKED_CAST")
        val days = (sent["act_days"] as List<List<Map<String, Any?>>>?).orEmpty()
            .map { day -> day.map { it + ("act_id" to (it["act_id"] ?: nextId.incrementAndGet())) } }
        val plan = plan(id, sent["name"] as String, days = days) + sent.filterKeys { it in PLAN_FIELDS } + ("act_days" to days)
        synchronized(ownPlans) { ownPlans[id] = plan.toMutableMap() }
        val result = mapOf("plan_id" to id, "act_ids" to days.map { day -> day.map { it["act_id"] } })
        return 200 to status(200, "Everything OK", 1) + ("result" to result)
    }

    private fun putInstance(existing: MutableMap<String, Any?>?, body: String): Pair<Int, Any?> {
        @Suppress("UNCHECKED_CAST")
        val sent = json.fromJson(body) as Map<String, Any?>
        val planId = (sent["plan_id"] as Number?)?.toLong() ?: return 400 to status(400, "plan_id is required")
        val start = (sent["start_date"] as Number).toLong()
        val end = (sent["end_date"] as Number).toLong()
        val instance = existing?.apply {
            putAll(mapOf("plan_id" to planId, "start_date" to start, "end_date" to end, "updated" to System.currentTimeMillis()))
        } ?: instance(planId, start, end)
        return 200 to status(200, "Everything OK", 1) + ("result" to mapOf("plan_instance_id" to instance["plan_inst_id"]))
    }

    private fun instance(planId: Long, start: Long, end: Long): MutableMap<String, Any?> {
        val id = nextId.incrementAndGet()
        return mutableMapOf<String, Any?>(
            "plan_inst_id" to id, "plan_id" to planId, "user_id" to userId, "start_date" to start, "end_date" to end,
            "deleted" to 0, "updated" to System.currentTimeMillis()
        ).also { synchronized(planInstances) { planInstances[id] = it } }
    }

    private fun plan(
        id: Long, name: String, ownerId: Long? = null, clubId: Long? = null, isPro: Boolean = false,
        days: List<List<Map<String, Any?>>>? = null,
    ) = mutableMapOf<String, Any?>(
        "id" to id, "name" to name, "description" to "$name: a workout for every week.", "thumb" to "plans/$id.jpg",
        "goal" to 1 + id % 4, "difficulty" to 1 + id % 3, "duration" to 28, "time" to 1800 + id % 10 * 60,
        "privacy_setting" to if (ownerId == null) 1 else 0, "is_pro" to if (isPro) 1 else 0, "is_circuit_training" to 0,
        "club_id" to clubId, "owner_id" to ownerId, "equipment_keys" to listOf("dumbbells", "mat"),
        "day_names" to null, "user_count" to (id % 50).toInt(), "deleted" to 0, "act_days" to days,
    )

    /** A plan with its activities: the club's and the platform's are listed without them. */
    private fun withActivities(plan: Map<String, Any?>) =
        if (plan["act_days"] != null) plan else plan + ("act_days" to listOf(listOf(definition(11), definition(13)), listOf(definition(12))))

    private fun definition(definitionId: Int) = mapOf<String, Any?>(
        "act_id" to nextId.incrementAndGet(), "act_def_id" to definitionId, "duration" to 0, "sets" to listOf(12, 10, 8), "steps" to null
    )

    private fun definitions(items: List<Map<String, Any>>) = 200 to mapOf("timestamp" to System.currentTimeMillis() / 1000, "result" to items)

    private fun page(items: List<Map<String, Any?>>, query: Map<String, String>): Pair<Int, Any?> {
        val max = query["max_results"]?.toInt() ?: items.size
        val page = items.drop(((query["page"]?.toInt() ?: 1) - 1) * max).take(max)
        return 200 to status(200, "Everything OK", page.size) + ("result" to page)
    }

    private fun status(code: Int, message: String, resultCount: Int = 0) = mapOf(
        "statuscode" to code, "statusmessage" to message, "result_count" to resultCount, "timestamp" to System.currentTimeMillis() / 1000
    )

    companion object {
        const val OWN_PLAN_ID = 1001L
        const val PLATFORM_PLANS = 160
        private const val DAY = 24 * 60 * 60L
        private const val FIRST_OF_2025 = 1735689600L
        private val PLAN = Regex("v0/plan/(\\d+)")
        private val PLAN_INSTANCE = Regex("v0/plan_instance/(\\d+)")
        private val PLAN_FIELDS = setOf(
            "name", "goal", "difficulty", "privacy_setting", "duration", "description", "equipment_keys", "thumb", "day_names",
            "club_id", "is_pro", "is_circuit_training"
        )
        /** Muscle groups by the app's ids (the muscle_groups array): 1 chest, 2 shoulders, 3 triceps, 5 abs, 7 quadriceps, 9 glutes, 10 calves. */
        private fun definition(
            id: Int, name: String, type: String, intensity: Double, equipment: List<String> = emptyList(), primary: List<Int> = emptyList(), secondary: List<Int> = emptyList(),
            isCardio: Boolean = type == "cardio",
        ) = mapOf(
            "id" to id, "name" to name, "image" to "activities/$id.jpg", "duration_type" to type, "intensity" to intensity,
            "is_cardio" to isCardio, "equipment_keys" to equipment, "primary_muscle_groups" to primary, "secondary_muscle_groups" to secondary
        )
        /** 1 to 3 are the Health Connect imports' running, biking and walking (walking is daily living, not cardio), 400 a day's steps. */
        private val PLATFORM_DEFINITIONS = listOf(
            definition(1, "Running", "cardio", 9.0), definition(2, "Biking", "cardio", 7.5), definition(3, "Walking", "cardio", 3.5, isCardio = false),
            definition(400, "Steps", "cardio", 0.0, isCardio = false),
            definition(11, "Dumbbell press", "strength", 5.0, listOf("dumbbells"), listOf(1), listOf(2, 3)), definition(12, "Squat", "strength", 6.0, primary = listOf(7), secondary = listOf(9)),
            definition(13, "Treadmill run", "cardio", 8.0, primary = listOf(10)), definition(14, "Plank", "strength", 5.5, listOf("mat"), listOf(5)),
        )
        private val CLUB_DEFINITIONS = listOf(definition(21, "Rowing", "cardio", 7.0), definition(22, "Kettlebell swing", "strength", 4.5, listOf("kettlebell")))
        private val json = Moshi.Builder().build().adapter(Any::class.java)
    }
}

/*
 * The progress part of the backend stand-in (stubs/): the body metric definitions (with the highest value a day's log
 * may reach), and the body metrics the user logged: weight and the body composition that a scale measured (totals
 * and body parts of fat, fat-free mass and muscle, water, bone and visceral fat) a few days ago, and weight and body
 * fat two months ago.
 */
package stubs.backend

internal class ProgressStub(private val userId: Int) {

    /** The answer (HTTP code and body) to a progress call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>): Pair<Int, Any?>? = when {
        method == "GET" && path == "v1/body-metrics/definitions" -> 200 to DEFINITIONS.map { (type, name, unit) ->
            mapOf("type" to type, "name" to name, "unit" to unit, "is_enabled" to (type in SCALE_METRICS), "max_value" to (MAX_VALUES[type] ?: 500))
        }
        method == "GET" && path == "v1/body-metrics" -> {
            val since = query["since"]?.toLong() ?: 0L
            200 to if (query["user_id"]?.toInt() == userId) metrics(System.currentTimeMillis() / 1000).filter { it["timestamp"] as Long >= since } else emptyList()
        }
        else -> null
    }

    /** Each metric of [VALUES] [DAYS_AGO_LATEST] days before [now]; weight and body fat [DAYS_AGO_OLDER] days before. */
    private fun metrics(now: Long): List<Map<String, Any>> =
        VALUES.map { (type, value) -> metric(type, value, now - DAYS_AGO_LATEST * DAY) } +
            metric("weight", 84.0, now - DAYS_AGO_OLDER * DAY) + metric("bodyfat", 24.0, now - DAYS_AGO_OLDER * DAY)

    private fun metric(type: String, value: Double, timestamp: Long) = mapOf("type" to type, "value" to value, "timestamp" to timestamp)

    companion object {
        const val DAYS_AGO_LATEST = 3L
        const val DAYS_AGO_OLDER = 60L
        private const val DAY = 24 * 60 * 60L

        val DEFINITIONS = listOf(
            Triple("weight", "Weight", "kg"), Triple("bodyfat", "Body fat", "%"),
            Triple("fat_mass", "Fat mass", "kg"), Triple("fat_mass_arm_r", "Fat mass right arm", "kg"),
            Triple("fat_mass_arm_l", "Fat mass left arm", "kg"), Triple("fat_mass_leg_r", "Fat mass right leg", "kg"),
            Triple("fat_mass_leg_l", "Fat mass left leg", "kg"), Triple("fat_mass_trunk", "Fat mass trunk", "kg"),
            Triple("visceral", "Visceral fat", ""), Triple("fat_free_mass", "Fat-free mass", "kg"),
            Triple("musclemass", "Muscle mass", "kg"), Triple("muscle_mass_arm_r", "Muscle mass right arm", "kg"),
            Triple("muscle_mass_arm_l", "Muscle mass left arm", "kg"), Triple("muscle_mass_leg_r", "Muscle mass right leg", "kg"),
            Triple("muscle_mass_leg_l", "Muscle mass left leg", "kg"), Triple("muscle_mass_trunk", "Muscle mass trunk", "kg"),
            Triple("tbw_water", "Total body water", "l"), Triple("icw_water", "Intracellular water", "l"),
            Triple("ecw_water", "Extracellular water", "l"), Triple("bonemass", "Bone mass", "kg"), Triple("water", "Water", "l"),
        )

        /** The highest value a day's log may reach (others: 500). */
        private val MAX_VALUES = mapOf("water" to 10, "bodyfat" to 100, "visceral" to 60)

        /** The metrics that only a scale measures: pro accounts see them. */
        val SCALE_METRICS = DEFINITIONS.map { it.first }.toSet() - setOf("weight", "bodyfat", "water")

        val VALUES = listOf(
            "weight" to 82.4,
            "fat_mass" to 18.5, "fat_mass_arm_r" to 1.2, "fat_mass_arm_l" to 1.3, "fat_mass_leg_r" to 3.1,
            "fat_mass_leg_l" to 3.0, "fat_mass_trunk" to 9.9, "visceral" to 7.6,
            "fat_free_mass" to 63.9, "musclemass" to 60.2, "muscle_mass_arm_r" to 3.6, "muscle_mass_arm_l" to 3.5,
            "muscle_mass_leg_r" to 10.4, "muscle_mass_leg_l" to 10.3, "muscle_mass_trunk" to 29.1,
            "tbw_water" to 46.8, "icw_water" to 29.0, "ecw_water" to 17.8, "bonemass" to 3.4,
        )
    }
}

package velrato.android.common.domain.model.goal

/** A training goal as the backend numbers it. */
data class Goal(val id: Long, val name: String) {
    companion object {
        val GENERAL = Goal(1, "General fitness")
        val ALL = listOf(GENERAL, Goal(2, "Lose weight"), Goal(3, "Build muscle"), Goal(4, "Endurance"))
    }
}

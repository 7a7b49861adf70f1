package velrato.android.common.domain.model.club.feature

/** The club options that switch a feature on in one of the apps. */
enum class ClubFeatureOption(val key: String) {
    AI_COACH_ON_COACH_APP("ai_coach_coach_app"),
    AI_COACH_ON_FITNESS_APP("ai_coach_fitness_app")
}

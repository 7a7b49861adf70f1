/*
 * Each constant's name is what AnalyticsInteractor.trackScreen logs after "screen", so renaming
 * one changes the logged entry.
 */
package velrato.android.common.data.analytics

/** The screens whose views are tracked. */
enum class AnalyticsScreen {
    FITPOINTS_EPLANATION,
    INVOICES_OVERVIEW,
    LEVELING_DETAIL,
    LEVELING_EXPLANATION,
    MEMBERSHIPS_DETAILS,
    MEMBERSHIPS_OVERVIEW,
    QR_GENERATOR,
    SETTINGS_HELP,
    USER_PROFILE,
    VIDEO_WORKOUT_OVERVIEW,
    WORKOUT_DETAIL,
    WORKOUT_DETAIL_AI_RESULT,
}

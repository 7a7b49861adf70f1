package velrato.android.activity_core.domain.model.activitydefinition

/** How an activity's duration is measured: a cardio activity runs for a time, a strength activity is done in sets. */
enum class Type {
    CARDIO,
    STRENGTH,
}

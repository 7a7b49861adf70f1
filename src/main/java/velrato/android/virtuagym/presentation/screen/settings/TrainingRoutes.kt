/*
 * Route strings for the three training settings destinations.
 */
package velrato.android.virtuagym.presentation.screen.settings

internal enum class TrainingRoutes(val route: String) {
    OVERVIEW("training_overview"),
    COACH("coach"),
    TRAINING_VIEW("training_view")
}

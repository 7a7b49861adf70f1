/*
 * Saves the edited workout. It zeroes activity weights when starting weights are disabled and logs
 * an event for AI-built workouts. New or duplicated workouts are then saved as new entries, and
 * others are updated in place, with onComplete handed to either call.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.data.analytics.AnalyticsEvent

internal suspend fun WorkoutEditorViewModel.finishWorkout(onComplete: () -> Unit) {
    if (!stateFlow.value.isStartingWeightsEnabled) {
        daysInteractor.updateActivityWeightsToZero()
    }
    val constructionParameters = stateFlow.value.constructionParameters
    if (constructionParameters != null && constructionParameters.isAiWorkout) {
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_AI_WORKOUT_SAVED)
    }
    if (stateFlow.value.isNewWorkout || stateFlow.value.isDuplicatedWorkout) {
        saveNewWorkout { onComplete() }
    } else {
        updateExistingWorkout { onComplete() }
    }
}

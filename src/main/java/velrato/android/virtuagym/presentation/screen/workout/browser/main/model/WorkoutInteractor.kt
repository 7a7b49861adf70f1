package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import javax.inject.Inject

/** The user's stored workouts: reading and changing them. */
class WorkoutInteractor @Inject constructor(
    val planDefinitionRepository: PlanDefinitionRepository,
    val planDefinitionDataMapper: PlanDefinitionDataMapper,
)

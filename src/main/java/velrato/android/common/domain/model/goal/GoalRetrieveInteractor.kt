package velrato.android.common.domain.model.goal

import javax.inject.Inject

/** The goals a plan can have. */
class GoalRetrieveInteractor @Inject constructor() {
    fun goals(): List<Goal> = Goal.ALL
}

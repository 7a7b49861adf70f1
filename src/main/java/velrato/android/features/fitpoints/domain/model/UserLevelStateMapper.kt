package velrato.android.features.fitpoints.domain.model

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.leveling.response.UserLevelJsonModel
import javax.inject.Inject

class UserLevelStateMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserLevelJsonModel, UserLevelState> {

    @Inject
    lateinit var levelSystem: LevelSystem

    override fun fromJsonModel(jsonModel: UserLevelJsonModel): UserLevelState {
        val level = jsonModel.level
        val currentPoints = jsonModel.currentPoints
        val rank = levelSystem.getRankForLevel(level)

        // Use the goal with the highest minimum level already reached, else the goal without a minimum level.
        val goal = rank.rankGoals
            .filter { rankGoal -> rankGoal.minLevel.let { it != null && it <= level } }
            .maxByOrNull { it.minLevel ?: 0 }
            ?: rank.rankGoals.firstOrNull { it.minLevel == null }
        // Throws when no goal has a minimum level reached and none lacks a minimum level, so every
        // rank needs a matching or default goal.
        val pointsRequired = goal!!.pointsRequired

        // Float division is not capped, so 150 of 100 points gives 1.5; zero points required gives
        // Infinity, or NaN with zero current points.
        val progress = currentPoints.toFloat() / pointsRequired.toFloat()

        // True when the current goal is a weekly goal that is fully met.
        val showWeeklyLevelUp = currentPoints >= pointsRequired &&
                goal.type == LevelSystem.GoalType.WEEKLY

        return UserLevelState(level, rank, currentPoints, pointsRequired, progress, showWeeklyLevelUp)
    }

    override fun fromJsonModels(jsonModels: List<UserLevelJsonModel>): List<UserLevelState> {
        return jsonModels.map { fromJsonModel(it) }
    }
}

/*
 * Converts leaderboard JSON models into LeaderboardEntry values. display_name becomes name, both
 * the preview and loading flags are set to false, and userLevelRank is resolved from the JSON
 * level through the injected LevelSystem.
 */
package velrato.android.features.fitpoints.domain.model

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import javax.inject.Inject

class LeaderboardEntryMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<LeaderboardEntryJsonModel, LeaderboardEntry> {

    /**
     * Field-injected rather than passed to the constructor, so it must be set before fromJsonModel
     * runs or reading it throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var levelSystem: LevelSystem

    override fun fromJsonModel(jsonModel: LeaderboardEntryJsonModel): LeaderboardEntry {
        return LeaderboardEntry(
            userId = jsonModel.user_id,
            totalScore = jsonModel.total_score,
            level = jsonModel.level,
            rank = jsonModel.rank,
            avatar = jsonModel.avatar,
            name = jsonModel.display_name,
            isPreview = false,
            isLoading = false,
            userLevelRank = levelSystem.getRankForLevel(jsonModel.level)
        )
    }

    /**
     * Maps each model in turn, keeping input order; an empty list yields an empty list.
     */
    override fun fromJsonModels(jsonModels: List<LeaderboardEntryJsonModel>): List<LeaderboardEntry> {
        return jsonModels.map { fromJsonModel(it) }
    }

}

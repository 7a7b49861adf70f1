/*
 * Holds a fixed table of 22 ranks whose inclusive level spans join without gaps from 0 up to 260,
 * with names and descriptions read from string resources when LevelSystem is constructed. Ranks
 * spanning levels 0 to 10 list one CUMULATIVE goal per level, while every rank from level 11 on is
 * built with the secondary Rank constructor and so gets one WEEKLY goal of 3000 points.
 * getRankForLevel keeps the ranks whose minLevel is at most the level and returns the one with the
 * largest minLevel: level 14 gives the rank starting at 11, level 300 gives the final rank, and a
 * negative level leaves nothing, so maxBy throws NoSuchElementException.
 */
package velrato.android.features.fitpoints.domain.model

import velrato.android.common.R
import velrato.android.common.presentation.resource.ResourceRetriever
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject

/**
 * Class to determine progression of User Levels and corresponding Ranks together with goals.
 */
class LevelSystem @Inject constructor(
    val resourceRetriever: ResourceRetriever,
) {
    /**
     * One goal inside a rank. pointsRequired is the threshold, and minLevel ties a cumulative goal
     * to a single level within its rank's span: the thresholds for levels 0 to 10 are 100, 200,
     * 400, 600, 900, 1200, 1500, 1800, 2200, 2600 and 3000, so the steps widen from 100 to 400.
     * minLevel is null for the weekly goal. Being Serializable lets RankGoal values travel inside
     * a serialized Rank.
     */
    data class RankGoal(
        val type: GoalType,
        val pointsRequired: Int,
        val minLevel: Int? = null,
    ): Serializable

    /**
     * Each constant carries a lowercase string form in value.
     */
    enum class GoalType(val value: String) {
        CUMULATIVE("cumulative"),
        WEEKLY("weekly");
    }

    /**
     * Three kinds of level-up: a change of rank, and a level gained through each of the two
     * GoalType kinds.
     */
    enum class LevelUpType {
        RANK_UP,
        CUMULATIVE_LEVEL_UP,
        WEEKLY_LEVEL_UP
    }

    /**
     * minLevel and maxLevel are inclusive bounds, although getRankForLevel reads only minLevel;
     * thumb is a relative image path. The secondary constructor takes thumb first and fixes
     * rankGoals to a single WEEKLY goal of 3000 points with a null minLevel. The named-argument
     * entries in ranks select it simply by leaving out rankGoals.
     */
    data class Rank(
        val minLevel: Int,
        val maxLevel: Int,
        val rankGoals: List<RankGoal>,
        val thumb: String,
        val name: String,
        val description: String,
    ): Serializable {

        /**
         * Secondary constructor for a Rank. Sets a single WEEKLY goal instead of CUMULATIVE goals.
         */
        constructor(
            thumb: String,
            minLevel: Int,
            maxLevel: Int,
            name: String,
            description: String,
        ) : this(
            minLevel = minLevel,
            maxLevel = maxLevel,
            rankGoals = listOf(RankGoal(GoalType.WEEKLY, 3000, null)),
            thumb = thumb,
            name = name,
            description = description,
        )
    }

    // Define all ranks and levels statically
    val ranks = listOf(
        // Rank 1
        Rank(
            minLevel = 0,
            maxLevel = 0,
            rankGoals = listOf(
                RankGoal(GoalType.CUMULATIVE, 100, 0)
            ),
            thumb = "images/ranks/unranked.png",
            name =  resourceRetriever.getString(R.string.rank_unranked_name),
            description = resourceRetriever.getString(R.string.rank_unranked_description)
        ),
        // Rank 2
        Rank(
            minLevel = 1,
            maxLevel = 1,
            rankGoals = listOf(
                RankGoal(GoalType.CUMULATIVE, 200, 1)
            ),
            thumb = "images/ranks/wood.png",
            name =  resourceRetriever.getString(R.string.rank_wood_name),
            description = resourceRetriever.getString(R.string.rank_wood_description)
        ),
        // Rank 3
        Rank(
            minLevel = 2,
            maxLevel = 3,
            rankGoals = listOf(
                RankGoal(GoalType.CUMULATIVE, 400, 2),
                RankGoal(GoalType.CUMULATIVE, 600, 3),
            ),
            thumb = "images/ranks/stone.png",
            name =  resourceRetriever.getString(R.string.rank_stone_name),
            description = resourceRetriever.getString(R.string.rank_stone_description)
        ),
        // Rank 4
        Rank(
            minLevel = 4,
            maxLevel = 6,
            rankGoals = listOf(
                RankGoal(GoalType.CUMULATIVE, 900, 4),
                RankGoal(GoalType.CUMULATIVE, 1200, 5),
                RankGoal(GoalType.CUMULATIVE, 1500, 6),
            ),
            thumb = "images/ranks/iron.png",
            name =  resourceRetriever.getString(R.string.rank_iron_name),
            description = resourceRetriever.getString(R.string.rank_iron_description)
        ),
        // Rank 5
        Rank(
            minLevel = 7,
            maxLevel = 10,
            rankGoals = listOf(
                RankGoal(GoalType.CUMULATIVE, 1800, 7),
                RankGoal(GoalType.CUMULATIVE, 2200, 8),
                RankGoal(GoalType.CUMULATIVE, 2600, 9),
                RankGoal(GoalType.CUMULATIVE, 3000, 10),
            ),
            thumb = "images/ranks/steel.png",
            name =  resourceRetriever.getString(R.string.rank_steel_name),
            description = resourceRetriever.getString(R.string.rank_steel_description)
        ),
        // Rank 6
        Rank(
            minLevel = 11,
            maxLevel = 15,
            thumb = "images/ranks/bronze.png",
            name =  resourceRetriever.getString(R.string.rank_bronze_name),
            description = resourceRetriever.getString(R.string.rank_bronze_description)
        ),
        // Rank 7
        Rank(
            minLevel = 16,
            maxLevel = 21,
            thumb = "images/ranks/silver.png",
            name =  resourceRetriever.getString(R.string.rank_silver_name),
            description = resourceRetriever.getString(R.string.rank_silver_description)
        ),
        // Rank 8
        Rank(
            minLevel = 22,
            maxLevel = 28,
            thumb = "images/ranks/gold.png",
            name =  resourceRetriever.getString(R.string.rank_gold_name),
            description = resourceRetriever.getString(R.string.rank_gold_description)
        ),
        // Rank 9
        Rank(
            minLevel = 29,
            maxLevel = 36,
            thumb = "images/ranks/platinum.png",
            name =  resourceRetriever.getString(R.string.rank_platinum_name),
            description = resourceRetriever.getString(R.string.rank_platinum_description)
        ),
        // Rank 10
        Rank(
            minLevel = 37,
            maxLevel = 45,
            thumb = "images/ranks/sapphire.png",
            name =  resourceRetriever.getString(R.string.rank_sapphire_name),
            description = resourceRetriever.getString(R.string.rank_sapphire_description)
        ),
        // Rank 11
        Rank(
            minLevel = 46,
            maxLevel = 55,
            thumb = "images/ranks/emerald.png",
            name =  resourceRetriever.getString(R.string.rank_emerald_name),
            description = resourceRetriever.getString(R.string.rank_emerald_description)
        ),
        // Rank 12
        Rank(
            minLevel = 56,
            maxLevel = 66,
            thumb = "images/ranks/diamond.png",
            name =  resourceRetriever.getString(R.string.rank_diamond_name),
            description = resourceRetriever.getString(R.string.rank_diamond_description)
        ),
        // Rank 13
        Rank(
            minLevel = 67,
            maxLevel = 78,
            thumb = "images/ranks/ruby.png",
            name =  resourceRetriever.getString(R.string.rank_ruby_name),
            description = resourceRetriever.getString(R.string.rank_ruby_description)
        ),
        // Rank 14
        Rank(
            minLevel = 79,
            maxLevel = 91,
            thumb = "images/ranks/expert.png",
            name =  resourceRetriever.getString(R.string.rank_expert_name),
            description = resourceRetriever.getString(R.string.rank_expert_description)
        ),
        // Rank 15
        Rank(
            minLevel = 92,
            maxLevel = 105,
            thumb = "images/ranks/elite.png",
            name =  resourceRetriever.getString(R.string.rank_elite_name),
            description = resourceRetriever.getString(R.string.rank_elite_description)
        ),
        // Rank 16
        Rank(
            minLevel = 106,
            maxLevel = 120,
            thumb = "images/ranks/master.png",
            name =  resourceRetriever.getString(R.string.rank_master_name),
            description = resourceRetriever.getString(R.string.rank_master_description)
        ),
        // Rank 17
        Rank(
            minLevel = 121,
            maxLevel = 136,
            thumb = "images/ranks/grandmaster.png",
            name =  resourceRetriever.getString(R.string.rank_grandmaster_name),
            description = resourceRetriever.getString(R.string.rank_grandmaster_description)
        ),
        // Rank 18
        Rank(
            minLevel = 137,
            maxLevel = 153,
            thumb = "images/ranks/champion.png",
            name =  resourceRetriever.getString(R.string.rank_champion_name),
            description = resourceRetriever.getString(R.string.rank_champion_description)
        ),
        // Rank 19
        Rank(
            minLevel = 154,
            maxLevel = 171,
            thumb = "images/ranks/hero.png",
            name =  resourceRetriever.getString(R.string.rank_hero_name),
            description = resourceRetriever.getString(R.string.rank_hero_description)
        ),
        // Rank 20
        Rank(
            minLevel = 172,
            maxLevel = 190,
            thumb = "images/ranks/icon.png",
            name =  resourceRetriever.getString(R.string.rank_icon_name),
            description = resourceRetriever.getString(R.string.rank_icon_description)
        ),
        // Rank 21
        Rank(
            minLevel = 191,
            maxLevel = 259,
            thumb = "images/ranks/legend.png",
            name =  resourceRetriever.getString(R.string.rank_legend_name),
            description = resourceRetriever.getString(R.string.rank_legend_description)
        ),
        // Last level
        Rank(
            minLevel = 260,
            maxLevel = 260,
            thumb = "images/ranks/goat.png",
            name =  resourceRetriever.getString(R.string.rank_goat_name).uppercase(Locale.ROOT),
            description = resourceRetriever.getString(R.string.rank_goat_description)
        )
    )

    /**
     * Determine the current user's rank based on their current level.
     *
     * @param level The current level.
     * @return The Rank the user is actually part of.
     */
    fun getRankForLevel(level: Int): Rank {
        // Find the rank with the highest minimum level that does not exceed the current level
        return ranks
            .filter { it.minLevel <= level }
            .maxBy { it.minLevel }
    }

    /**
     * Has no members, but gives LevelSystem.Companion as a receiver that extension functions can
     * target.
     */
    companion object
}

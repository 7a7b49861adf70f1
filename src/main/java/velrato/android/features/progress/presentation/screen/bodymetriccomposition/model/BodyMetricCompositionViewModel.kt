/*
 * Loads the signed-in user's body composition metrics in five groups: fat mass, fat-free mass,
 * muscle, water and bone. Each loader fetches one stored metric per type key and checks whether
 * that key's definition is enabled, then passes both to MeasurementDataMapper. Groups split by
 * body part use getBodyPartMeasurementValues with MeasurementBodyPart tags. Water and bone use
 * getGeneralMeasurementValues with title resources and a unit label. Each loader writes only its
 * own state field, and getAllBodyMetrics is the single public entry that runs them all.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The initial state is wrapped in a MutableStateFlow owned by BaseViewModel. Every setState block
 * below changes one field through copy, so groups that loaded earlier keep their data.
 */
class BodyMetricCompositionViewModel(
    initialState: BodyMetricCompositionState,
    private val bodyMetricRepository: BodyMetricRepository,
    private val bodyMetricDefinitionRepository: BodyMetricDefinitionRepository,
    private val measurementDataMapper: MeasurementDataMapper,
    private val userDetails: UserDetails,
    private val navigator: Navigator,
) : BaseViewModel<BodyMetricCompositionState>(MutableStateFlow(initialState)) {

    /**
     * The bone group has a single type, and it is the only group whose unit label follows the
     * user's metric or imperial setting.
     */
    private suspend fun getAllBoneMetrics() {
        // Holds one entry per type, in the order of the type list. A metric the repository does
        // not return is added as null, so the positions still match the keys.
        val metrics = mutableListOf<BodyMetric?>()
        val isEnabled = mutableMapOf<String, Boolean>()
        val boneTypes = listOf(
            "bonemass",
        )

        boneTypes.forEach { boneType ->
            val metric = bodyMetricRepository.getBodyMetric(boneType, userDetails.userId)
            metrics.add(metric)

            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(boneType)
            // A type with no definition counts as not enabled, the same as a definition that is
            // switched off.
            isEnabled[boneType] = definition?.isEnabled ?: false
        }

        // Called on the UserDetails type rather than the injected userDetails instance. It picks
        // only the label resource: KG's nameResId when metric units are on, otherwise LBS's
        // nameResId.
        val metricsUnitStringResId = if (UserDetails.isMetricUnits()) {
            WeightUnit.KG.nameResId
        } else {
            WeightUnit.LBS.nameResId
        }

        // The label is resolved to a string here, before mapping, and handed over as trackedUnit.
        // The titleMetricList pairs the "bonemass" key with the shared total title.
        val data = measurementDataMapper.getGeneralMeasurementValues(
            bodyMetrics = metrics,
            proMetric = isEnabled,
            titleMetricList = listOf(
                "bonemass" to R.string.total,
            ),
            trackedUnit = measurementDataMapper.resourceRetriever.getString(metricsUnitStringResId),
        )

        setState {
            copy(boneMetrics = data)
        }
    }

    /**
     * Fetches six fat-free keys, one for the total and five for body parts, and stores the result
     * in fatFreeMetrics.
     */
    private suspend fun getAllFatFreeMetrics() {
        val metrics = mutableListOf<BodyMetric?>()
        val isEnabled = mutableMapOf<String, Boolean>()
        val muscleTypes = listOf(
            "fat_free_mass",
            "fat_free_mass_arm_l",
            "fat_free_mass_arm_r",
            "fat_free_mass_leg_l",
            "fat_free_mass_leg_r",
            "fat_free_mass_torso",
        )

        muscleTypes.forEach { muscleType ->
            val metric = bodyMetricRepository.getBodyMetric(muscleType, userDetails.userId)
            metrics.add(metric)

            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(muscleType)
            isEnabled[muscleType] = definition?.isEnabled ?: false
        }

        // Per-part groups pass unit = null and supply no unit label of their own.
        setState {
            copy(
                fatFreeMetrics = measurementDataMapper.getBodyPartMeasurementValues(
                    bodyMetrics = metrics,
                    metrics = isEnabled,
                    bodyPartList = listOf(
                        "fat_free_mass" to MeasurementBodyPart.TOTAL,
                        "fat_free_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
                        "fat_free_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
                        "fat_free_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
                        "fat_free_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
                        "fat_free_mass_torso" to MeasurementBodyPart.TORSO,
                    ),
                    unit = null,
                )
            )
        }
    }

    /**
     * This group has seven keys, and "visceral" is the one that is not an arm, leg or trunk part.
     * It is tagged VISCERAL, and its enabled flag is stored under the same key.
     */
    private suspend fun getAllFatMassMetrics() {
        val metrics = mutableListOf<BodyMetric?>()
        val isEnabled = mutableMapOf<String, Boolean>()
        // Arm and leg keys appear here right before left. The bodyPartList further down pairs each
        // key with its part by name.
        val muscleTypes = listOf(
            "fat_mass",
            "fat_mass_arm_r",
            "fat_mass_arm_l",
            "fat_mass_leg_r",
            "fat_mass_leg_l",
            "fat_mass_trunk",
            "visceral",
        )

        muscleTypes.forEach { muscleType ->
            val metric = bodyMetricRepository.getBodyMetric(muscleType, userDetails.userId)
            metrics.add(metric)

            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(muscleType)
            isEnabled[muscleType] = definition?.isEnabled ?: false
        }

        setState {
            copy(
                fatMassMetrics = measurementDataMapper.getBodyPartMeasurementValues(
                    bodyMetrics = metrics,
                    metrics = isEnabled,
                    bodyPartList = listOf(
                        "fat_mass" to MeasurementBodyPart.TOTAL,
                        "fat_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
                        "fat_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
                        "fat_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
                        "fat_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
                        "fat_mass_trunk" to MeasurementBodyPart.TORSO,
                        "visceral" to MeasurementBodyPart.VISCERAL,
                    ),
                    unit = null,
                )
            )
        }
    }

    /**
     * The total uses the key "musclemass" with no underscore, unlike the "muscle_mass_" prefix of
     * the part keys. Keys must match the repository's type names exactly as written.
     */
    private suspend fun getAllMuscleMetrics() {
        val metrics = mutableListOf<BodyMetric?>()
        val isEnabled = mutableMapOf<String, Boolean>()
        val muscleTypes = listOf(
            "musclemass",
            "muscle_mass_arm_r",
            "muscle_mass_arm_l",
            "muscle_mass_leg_r",
            "muscle_mass_leg_l",
            "muscle_mass_trunk",
        )

        muscleTypes.forEach { muscleType ->
            val metric = bodyMetricRepository.getBodyMetric(muscleType, userDetails.userId)
            metrics.add(metric)

            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(muscleType)
            isEnabled[muscleType] = definition?.isEnabled ?: false
        }

        setState {
            copy(
                muscleMetrics = measurementDataMapper.getBodyPartMeasurementValues(
                    bodyMetrics = metrics,
                    metrics = isEnabled,
                    bodyPartList = listOf(
                        "musclemass" to MeasurementBodyPart.TOTAL,
                        "muscle_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
                        "muscle_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
                        "muscle_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
                        "muscle_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
                        "muscle_mass_trunk" to MeasurementBodyPart.TORSO,
                    ),
                    unit = null,
                )
            )
        }
    }

    /**
     * Water has three keys: the total, "icw_water" and "ecw_water". They get the titles total,
     * term_icw and term_ecw, and all three share one liters label.
     */
    private suspend fun getAllWaterMetrics() {
        val metrics = mutableListOf<BodyMetric?>()
        val isEnabled = mutableMapOf<String, Boolean>()
        val waterTypes = listOf(
            "tbw_water",
            "icw_water",
            "ecw_water",
        )

        waterTypes.forEach { waterType ->
            val metric = bodyMetricRepository.getBodyMetric(waterType, userDetails.userId)
            metrics.add(metric)

            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(waterType)
            isEnabled[waterType] = definition?.isEnabled ?: false
        }

        setState {
            copy(
                waterMetrics = measurementDataMapper.getGeneralMeasurementValues(
                    bodyMetrics = metrics,
                    proMetric = isEnabled,
                    titleMetricList = listOf(
                        "tbw_water" to R.string.total,
                        "icw_water" to R.string.term_icw,
                        "ecw_water" to R.string.term_ecw,
                    ),
                    trackedUnit = measurementDataMapper.resourceRetriever.getString(R.string.unit_liter_liters),
                )
            )
        }
    }

    /**
     * The loaders run one after another, because each suspends until its repository calls finish.
     * State therefore fills in the order fat mass, fat-free, muscle, water, bone. If a loader
     * throws, the exception leaves this method and the groups after it are not loaded.
     */
    suspend fun getAllBodyMetrics() {
        getAllFatMassMetrics()
        getAllFatFreeMetrics()
        getAllMuscleMetrics()
        getAllWaterMetrics()
        getAllBoneMetrics()
    }

    /** The measurement detail screen is not part of this program, so a tap on a card stays on this screen. */
    fun openMeasurementDetail(metricType: String) = Unit
}

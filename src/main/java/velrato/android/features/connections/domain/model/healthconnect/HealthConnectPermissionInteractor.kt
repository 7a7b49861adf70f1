/*
 * Answers whether the user granted the app read access to each of five Health Connect record
 * types. Every check asks the permission controller anew for the granted set and tests whether
 * that type's read permission string is in it. Nothing is cached, so a grant or revoke shows on
 * the next call.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import javax.inject.Inject
import kotlin.reflect.KClass

/** Which of the records the app reads the user let it read. */
class HealthConnectPermissionInteractor @Inject constructor(private val vgHealthConnectClient: VgHealthConnectClient) {

    private val types = listOf(ExerciseSessionRecord::class, StepsRecord::class, HeartRateRecord::class, TotalCaloriesBurnedRecord::class, DistanceRecord::class)

    /**
     * When getClient gives null, the null-safe chain ends in null and orEmpty turns it into an
     * empty set, so every check then answers false.
     */
    private suspend fun granted(): Set<String> = vgHealthConnectClient.getClient()?.permissionController?.getGrantedPermissions().orEmpty()

    private suspend fun has(type: KClass<out Record>) = HealthPermission.getReadPermission(type) in granted()

    /**
     * Each has call fetches the granted set again, so one any or all check may query the
     * controller up to five times; any stops at the first grant and all at the first refusal.
     */
    suspend fun hasAnyPermission(): Boolean = types.any { has(it) }

    suspend fun hasAllPermissions(): Boolean = types.all { has(it) }

    suspend fun hasExercisePermission() = has(ExerciseSessionRecord::class)

    suspend fun hasStepsPermission() = has(StepsRecord::class)

    suspend fun hasHeartRatePermission() = has(HeartRateRecord::class)

    suspend fun hasCaloriesPermission() = has(TotalCaloriesBurnedRecord::class)

    suspend fun hasDistancePermission() = has(DistanceRecord::class)
}

/*
 * Stand-in for Health Connect's client (androidx.health.connect:connect-client is not served by Maven Central):
 * Health Connect is a provider on the device that other apps write records to. This one holds the device's
 * records in memory; it has only the members the app calls, plus insertRecords to put records there.
 */
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.ReadRecordsResponse

interface PermissionController {
    suspend fun getGrantedPermissions(): Set<String>
}

class HealthConnectClient private constructor() {

    /** The read permissions the user granted the app (see [HealthPermission.getReadPermission]). */
    val grantedPermissions: MutableSet<String> = mutableSetOf()

    val permissionController = object : PermissionController {
        override suspend fun getGrantedPermissions(): Set<String> = grantedPermissions.toSet()
    }

    private val records = mutableListOf<Record>()
    private val changeLog = mutableListOf<Change>()

    suspend fun insertRecords(newRecords: List<Record>) = synchronized(records) {
        records += newRecords
        changeLog += newRecords.map { UpsertionChange(it) }
    }

    suspend fun deleteRecords(ids: List<String>) = synchronized(records) {
        records.removeAll { it.metadata.id in ids }
        changeLog += ids.map { DeletionChange(it) }
    }

    /** The records of the type starting within the range, in time order, a page at a time. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> = synchronized(records) {
        val matching = records.filter { request.recordType.isInstance(it) && request.timeRangeFilter.contains(it.startTime) }
            .sortedBy { it.startTime }.let { if (request.ascendingOrder) it else it.reversed() } as List<T>
        val offset = request.pageToken?.toInt() ?: 0
        val next = offset + request.pageSize
        ReadRecordsResponse(matching.drop(offset).take(request.pageSize), if (next < matching.size) next.toString() else null)
    }

    suspend fun aggregate(request: AggregateRequest): AggregationResult = synchronized(records) {
        val inRange = records.filter { request.timeRangeFilter.contains(it.startTime) }
        AggregationResult(request.metrics.associateWith { it.compute(inRange) })
    }

    /** A token is the position in the change log, with the record types it follows. */
    suspend fun getChangesToken(request: ChangesTokenRequest): String = synchronized(records) {
        "${changeLog.size}|" + request.recordTypes.joinToString(",") { it.java.name }
    }

    suspend fun getChanges(changesToken: String): ChangesResponse = synchronized(records) {
        val (position, types) = changesToken.split("|")
        val followed = types.split(",")
        val changes = changeLog.drop(position.toInt()).filter { it !is UpsertionChange || it.record.javaClass.name in followed }
        ChangesResponse(changes, "${changeLog.size}|$types", false)
    }

    companion object {
        /** One provider per device, that is per running application. */
        private val providers = java.util.WeakHashMap<Context, HealthConnectClient>()

        fun getOrCreate(context: Context): HealthConnectClient =
            synchronized(providers) { providers.getOrPut(context.applicationContext) { HealthConnectClient() } }
    }
}

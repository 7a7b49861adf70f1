package androidx.health.connect.client.permission

import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

object HealthPermission {
    fun getReadPermission(recordType: KClass<out Record>): String = "android.permission.health.READ_" + recordType.java.simpleName
}

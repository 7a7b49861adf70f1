package velrato.android.common

import android.content.SharedPreferences

/** When each kind of data was last synced with the backend (0 when never), timestamp first. */
class SyncPreferences(private val sharedPreferences: SharedPreferences) {

    fun getTimestamp(key: String): Long = sharedPreferences.getLong(key, 0L)

    fun setTimestamp(timestamp: Long, key: String) = sharedPreferences.edit().putLong(key, timestamp).apply()
}

/*
 * A thin wrapper over one SharedPreferences file with typed getters and setters. Every write uses
 * apply(), so it is seen by reads at once but reaches disk asynchronously.
 */
package velrato.android.common

import android.content.SharedPreferences

/**
 * The app's key-value settings, as VelratoAppBase hands them out (prefs, getPrefs(), preferences).
 * Int values are written value first, as every caller passes them.
 */
class AppPreferences(val sharedPreferences: SharedPreferences) {

    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    /**
     * Falls back to defaultValue also when the stored value is null, so the result is never null.
     */
    fun getString(key: String, defaultValue: String): String = sharedPreferences.getString(key, defaultValue) ?: defaultValue

    /**
     * Putting null removes the key, as SharedPreferences.Editor does.
     */
    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun setString(key: String, value: String?) = putString(key, value)

    fun getInt(key: String, defaultValue: Int = 0): Int = sharedPreferences.getInt(key, defaultValue)

    /**
     * Here, in setInt and in setLong the value comes before the key, unlike the string and boolean
     * setters.
     */
    fun putInt(value: Int, key: String) = sharedPreferences.edit().putInt(key, value).apply()

    fun setInt(value: Int, key: String) = putInt(value, key)

    fun getLong(key: String, defaultValue: Long = 0): Long = sharedPreferences.getLong(key, defaultValue)

    fun setLong(value: Long, key: String) = sharedPreferences.edit().putLong(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()
}

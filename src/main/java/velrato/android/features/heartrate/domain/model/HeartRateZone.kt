/*
 * Maps a heart rate to a zone by its share of the user's maximum. The entries are declared in
 * rising minPercentage order, and fromHeartRate relies on that order.
 */
package velrato.android.features.heartrate.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import velrato.android.features.heartrate.R

/** The heart-rate zones, by share of the user's maximum heart rate (from its lower bound up), with their colour and name. */
enum class HeartRateZone(val technicalName: String, val minPercentage: Int, @ColorRes val colorResId: Int, @StringRes val nameResId: Int) {
    /**
     * A lower bound of 0 means every non-negative share lands in some zone.
     */
    REST("rest", 0, R.color.heart_rate_zone_rest, R.string.heart_rate_zone_rest),
    EASY("easy", 50, R.color.heart_rate_zone_easy, R.string.heart_rate_zone_easy),
    LIGHT("light", 60, R.color.heart_rate_zone_light, R.string.heart_rate_zone_light),
    MODERATE("moderate", 70, R.color.heart_rate_zone_moderate, R.string.heart_rate_zone_moderate),
    HIGH("high", 80, R.color.heart_rate_zone_high, R.string.heart_rate_zone_high),
    MAX("max", 90, R.color.heart_rate_zone_max, R.string.heart_rate_zone_max);

    companion object {
        fun fromHeartRate(bpm: Int, maxHeartRate: Int): HeartRateZone {
            val percentage = bpm * 100f / maxHeartRate
            // Picks the highest zone whose lower bound the share reaches. For example, 150 of 190
            // is 78.9 percent, which gives MODERATE. Shares above 100 stay MAX. A negative share
            // matches no zone, and last throws NoSuchElementException.
            return entries.last { percentage >= it.minPercentage }
        }
    }
}

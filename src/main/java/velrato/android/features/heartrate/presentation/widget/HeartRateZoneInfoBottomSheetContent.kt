/*
 * Builds one row per heart-rate zone, each showing the zone's colour, name and bpm range for the
 * user's maximum heart rate. A zone's range runs from its own lowest bpm to one below the next
 * zone's lowest, so the rows meet with no gaps and no overlaps.
 */
package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoContentBinding
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoItemBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import javax.inject.Inject

/** Lists the heart-rate zones with the bpm range each one covers for the user's maximum heart rate. */
class HeartRateZoneInfoBottomSheetContent(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Inflated and attached to this view as a property initializer, which runs before the init
     * block below.
     */
    private val binding = FragmentHeartRateZoneInfoContentBinding.inflate(LayoutInflater.from(context), this)

    init {
        // This has to run before userDetails is read on the next line.
        CommonInjector.getComponentProvider().getViewComponent(HeartRateViewComponent::class, this).inject(this)

        val maxHeartRate = userDetails.getMaxHeartRate()
        val zones = HeartRateZone.entries
        zones.forEachIndexed { index, zone ->
            val item = FragmentHeartRateZoneInfoItemBinding.inflate(LayoutInflater.from(context), binding.contentLayout, true)
            val color = ContextCompat.getColor(context, zone.colorResId)
            item.pulseView.color = color
            item.iconImage.setColorFilter(color)
            item.titleText.setText(zone.nameResId)
            // Worked example with a maximum of 190: EASY's lowest is (9500 + 99) / 100 = 95 and
            // LIGHT's is (11400 + 99) / 100 = 114, so EASY reads 95 to 113. MAX has no next zone,
            // so it ends at 190.
            val highest = zones.getOrNull(index + 1)?.let { lowestHeartRate(it, maxHeartRate) - 1 } ?: maxHeartRate
            item.valueText.text = context.getString(R.string.heart_rate_zone_range, lowestHeartRate(zone, maxHeartRate), highest)
        }
    }

    /** The lowest whole bpm that HeartRateZone.fromHeartRate puts in [zone]. */
    private fun lowestHeartRate(zone: HeartRateZone, maxHeartRate: Int) = (maxHeartRate * zone.minPercentage + 99) / 100
}

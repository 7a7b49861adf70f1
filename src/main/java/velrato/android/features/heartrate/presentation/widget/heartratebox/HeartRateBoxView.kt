package velrato.android.features.heartrate.presentation.widget.heartratebox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import velrato.android.features.heartrate.databinding.WidgetHeartrateBoxBinding

/** The heart-rate box: header with its switch, content, footer and overlay, as its binding finds them. */
class HeartRateBoxView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val binding: WidgetHeartrateBoxBinding = WidgetHeartrateBoxBinding.inflate(LayoutInflater.from(context), this)
}

package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible

/**
 * A card of the app's card lists. The card injects itself when it is made; once it is attached it shows
 * itself only when it is available, builds its view and starts.
 */
abstract class BaseCardView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    protected val accentColor = AccentColor(context)

    init {
        inject()
    }

    abstract fun inject()

    abstract fun onStart()

    abstract fun initView()

    abstract fun isAvailable(): Boolean

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAvailable()) {
            visible()
            initView()
            onStart()
        } else {
            gone()
        }
    }

    fun setContentView(view: View) {
        removeAllViews()
        addView(view)
    }

    fun setCardClickListener(listener: () -> Unit) = setOnClickListener { listener() }
}

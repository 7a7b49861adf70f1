package velrato.android.common.presentation.widget.contentwidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A card of the home screen: a title, the content a subclass sets, an action button and an empty
 * state shown instead of the content. Once attached it injects itself and, when it should show,
 * builds its view and starts; otherwise it stays hidden.
 */
abstract class ContentBaseWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val contentContainer = FrameLayout(context)
    private val emptyStateContainer = LinearLayout(context).apply { orientation = VERTICAL }
    private val actionButton = Button(context).apply { visibility = View.GONE }
    private var started = false

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(contentContainer)
        addView(emptyStateContainer)
        addView(actionButton)
    }

    abstract fun inject()

    abstract fun initView()

    abstract fun shouldShow(): Boolean

    abstract fun onStart()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (started) return
        inject()
        if (!shouldShow()) {
            visibility = View.GONE
            return
        }
        started = true
        visibility = View.VISIBLE
        initView()
        onStart()
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setContentView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    fun showContent() {
        contentContainer.visibility = View.VISIBLE
        emptyStateContainer.visibility = View.GONE
    }

    fun setActionButton(text: String, onClick: () -> Unit) {
        actionButton.text = text
        actionButton.setOnClickListener { onClick() }
        actionButton.visibility = View.VISIBLE
    }

    /** The empty state in place of the content; a tap on it runs [onClick], the action button stays only with [showActionButton]. */
    fun showEmptyState(@DrawableRes iconResId: Int, @StringRes textResId: Int, onClick: () -> Unit, showActionButton: Boolean) {
        emptyStateContainer.removeAllViews()
        emptyStateContainer.addView(ImageView(context).apply { setImageResource(iconResId) })
        emptyStateContainer.addView(TextView(context).apply { setText(textResId) })
        emptyStateContainer.setOnClickListener { onClick() }
        contentContainer.visibility = View.GONE
        emptyStateContainer.visibility = View.VISIBLE
        actionButton.visibility = if (showActionButton) View.VISIBLE else View.GONE
    }
}

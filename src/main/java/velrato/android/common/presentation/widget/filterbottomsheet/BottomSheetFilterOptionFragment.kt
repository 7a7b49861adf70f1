/*
 * Keeps the title, options, selection type and listener passed to setupOptions in plain fields,
 * not in the fragment's arguments. onCreateView reads those fields to build a vertical list: the
 * title, the option buttons and an apply button. setupOptions must therefore be called before the
 * view is created.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment

/** A sheet of filter options; Apply hands the selected options to the listener. */
class BottomSheetFilterOptionFragment : AppCompatDialogFragment() {

    interface Listener {
        fun onOptionsSelected(items: List<BottomSheetFilterOptionItem>)
    }

    private var title = ""
    private var selectionType = BottomSheetFilterOptionAdapter.SelectionType.RADIO
    private var options: List<BottomSheetFilterOptionItem> = emptyList()
    private var listener: Listener? = null
    private var applyText: String? = null

    /** [applyText] names the apply button; null keeps the default. */
    fun setupOptions(
        title: String,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        options: List<BottomSheetFilterOptionItem>,
        listener: Listener,
        applyText: String?,
    ) {
        this.title = title
        this.selectionType = selectionType
        this.options = options
        this.listener = listener
        this.applyText = applyText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(requireContext()).apply { text = title })
        // The adapter toggles isSelected on these same option objects, and that flag is what the
        // apply button filters on below.
        BottomSheetFilterOptionAdapter(options, selectionType).bind(list)
        list.addView(Button(requireContext()).apply {
            text = applyText ?: getString(android.R.string.ok)
            // Apply reports the selected options but does not dismiss the sheet; with no listener
            // set, the tap does nothing.
            setOnClickListener { listener?.onOptionsSelected(options.filter { it.isSelected }) }
        })
        return list
    }
}

/*
 * Shows each equipment item as a check box with an OK button under them, and reports the outcome
 * to one of two listeners. configure must be called before the view is built; until then the sheet
 * holds no items. Each check box writes straight into its item, so the setup passed in is changed
 * even when the sheet is closed without OK. The OK button sets applied, calls the apply listener
 * and dismisses; onDismiss then calls the cancel listener only while applied is false.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup

/** The sheet in which the equipment filter is chosen: a check box per item; Apply or closing it. */
class FilterEquipmentBottomSheetFragment : AppCompatDialogFragment() {

    interface Listener {
        fun onEquipmentFilterApplied(setup: EquipmentFilterSetup)
    }

    interface CancelListener {
        fun onEquipmentFilterCancelled()
    }

    /**
     * An empty default, so a sheet shown without configure has only the button.
     */
    private var setup = EquipmentFilterSetup(emptyList())
    private var listener: Listener? = null
    private var cancelListener: CancelListener? = null
    /**
     * Reset in onCreateView, so each new view starts as not applied.
     */
    private var applied = false

    fun configure(setup: EquipmentFilterSetup, listener: Listener, cancelListener: CancelListener) {
        this.setup = setup
        this.listener = listener
        this.cancelListener = cancelListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        applied = false
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        setup.items.forEach { item ->
            list.addView(CheckBox(requireContext()).apply {
                text = item.name
                isChecked = item.isSelected
                // Changes the caller's item in place, not a copy.
                setOnCheckedChangeListener { _, checked -> item.isSelected = checked }
            })
        }
        list.addView(Button(requireContext()).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                // Must be set before dismiss(), because onDismiss reads it to skip the cancel
                // callback.
                applied = true
                listener?.onEquipmentFilterApplied(setup)
                dismiss()
            }
        })
        return list
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A back press or an outside tap leaves applied false and reports a cancel.
        if (!applied) cancelListener?.onEquipmentFilterCancelled()
    }
}

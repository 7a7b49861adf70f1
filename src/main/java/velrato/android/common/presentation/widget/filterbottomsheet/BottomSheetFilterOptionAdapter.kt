/*
 * Adds one compound button per option to a LinearLayout, using RadioButtons or CheckBoxes
 * according to the selection type. Each toggle is written back into that option's isSelected, so
 * the owner reads the choice from the same items.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

/** Puts a filter sheet's options into a list: one choice (RADIO) or any number (CHECKBOX). */
class BottomSheetFilterOptionAdapter(
    private val options: List<BottomSheetFilterOptionItem>,
    private val selectionType: SelectionType,
) {

    enum class SelectionType { RADIO, CHECKBOX }

    fun bind(list: LinearLayout) {
        val buttons = options.map { option ->
            val button: CompoundButton = if (selectionType == SelectionType.RADIO) RadioButton(list.context) else CheckBox(list.context)
            button.text = option.title
            button.isChecked = option.isSelected
            list.addView(button)
            option to button
        }
        // Listeners are attached only after every button has taken its state from its option, so
        // those first isChecked assignments fire no callbacks.
        buttons.forEach { (option, button) ->
            button.setOnCheckedChangeListener { _, checked ->
                option.isSelected = checked
                if (checked && selectionType == SelectionType.RADIO) {
                    // In RADIO mode, checking one button unchecks the others, and their own
                    // listeners then clear their options' isSelected.
                    buttons.filter { it.second != button }.forEach { (_, other) -> other.isChecked = false }
                }
            }
        }
    }
}

package velrato.android.common.presentation.screen.equipmentfilter.view

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup

/** The sheet in which the equipment filter is chosen. */
class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onEquipmentFilterApplied(setup: EquipmentFilterSetup)
    }
}

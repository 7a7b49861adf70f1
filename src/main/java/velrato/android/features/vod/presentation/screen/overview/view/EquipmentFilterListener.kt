/*
 * Handles the equipment bottom sheet's apply callback on the overview screen. It adjusts the
 * chosen setup, stores it and its selected keys on the activity's presenter, then re-runs
 * filtering and records an analytics event.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment

internal class EquipmentFilterListener(
    private val activity: VideoWorkoutOverviewActivity
) : FilterEquipmentBottomSheetFragment.Listener {
    override fun onEquipmentFilterApplied(setup: EquipmentFilterSetup) {
        val presenter = activity.presenter

        // When every equipment item is selected, all of them are deselected.
        val allItemsSelected = setup.items.all { it.isSelected }
        if (allItemsSelected) {
            setup.items.forEach { it.isSelected = false }
        }

        presenter.equipmentFilterSetup = setup
        presenter.workoutFilter.equipmentKeys = setup.getSelectedItems().map { it.key }
        // Filters are re-applied only after both the setup and the key list are stored, so
        // applyFilters sees the new selection.
        presenter.applyFilters()
        presenter.trackFilterEvent("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
    }
}

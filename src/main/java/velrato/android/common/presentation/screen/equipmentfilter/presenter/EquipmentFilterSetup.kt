package velrato.android.common.presentation.screen.equipmentfilter.presenter

/** The equipment a workout list can be filtered by, each chosen or not. */
class EquipmentFilterSetup(val items: List<Item>) {

    class Item(val key: String, val name: String, var isSelected: Boolean)

    fun getSelectedItems(): List<Item> = items.filter { it.isSelected }
}

package velrato.android.common.domain.model.equipment

/** A piece of equipment that activities can be filtered by; [key] names its image. */
data class FilterEquipmentItem(val key: String, val name: String)

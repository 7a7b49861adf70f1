package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

// Lazy list key of the item at the given index.
class ItemsIndexedKey(
    private val key: (index: Int, item: ListItem) -> Any,
    private val items: List<ListItem>,
) : (Int) -> Any {
    /**
     * Throws for an index outside items; the key lambda gets both the index and the item.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}

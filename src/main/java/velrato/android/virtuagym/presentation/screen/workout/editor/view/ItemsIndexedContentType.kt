package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

// Content type of the item at the given index; items have none.
class ItemsIndexedContentType(
    private val items: List<ListItem>,
) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? {
        // The item is read only for the bounds check, so a bad index still throws.
        items[index]
        return null
    }
}

package velrato.android.compose.bottomsheet

/**
 * For derivedStateOf: the indexes of the items that a pager's strip shows around [pageIndex], from the item before
 * it to the second after it, held within [items].
 */
class ScrollAtBottomDerivation(
    private val pageIndex: Int,
    private val items: List<*>,
) : () -> List<Int> {
    override fun invoke(): List<Int> = (pageIndex - 1..pageIndex + 2).map { it.coerceIn(0, items.lastIndex.coerceAtLeast(0)) }
}

package velrato.android.common.presentation.widget.recyclerview.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within [threshold] rows of its end, once per page
 * and only while the last page added rows.
 */
class RecyclerViewPaginationHandler(
    recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val threshold: Int,
) {

    interface NextPageListener {
        fun onNextPage(page: Int)
    }

    private var listener: NextPageListener? = null
    private var page = 1
    private var itemCountAtRequest = 0

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = checkForNextPage()
        })
    }

    fun setNextPageListener(listener: NextPageListener) {
        this.listener = listener
    }

    /** For a new list (e.g. another filter), which starts at page 1. */
    fun reset() {
        page = 1
        itemCountAtRequest = 0
    }

    private fun checkForNextPage() {
        val itemCount = layoutManager.itemCount
        if (itemCount > itemCountAtRequest && layoutManager.findLastVisibleItemPosition() >= itemCount - threshold) {
            itemCountAtRequest = itemCount
            page++
            listener?.onNextPage(page)
        }
    }
}

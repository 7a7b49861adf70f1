package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [space] pixels between the rows, and above the first one too when [spaceAboveFirst]. */
class VerticalSpaceItemDecoration(private val space: Int, private val spaceAboveFirst: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (spaceAboveFirst || parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}

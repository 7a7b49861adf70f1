package velrato.android.common.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Creates and binds the view holders of one kind of [ListItem] for a list's adapter. */
interface ViewTypeDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem)
}

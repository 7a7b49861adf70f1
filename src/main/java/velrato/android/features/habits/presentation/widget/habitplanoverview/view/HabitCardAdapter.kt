/*
 * Shows habits as cards in a RecyclerView. Each card is built in code as a vertical LinearLayout
 * holding an icon, a name and a goal. The holder adds its three views to the card once, and
 * binding fills them from the habit at that position and sets the tap handler.
 */
package velrato.android.features.habits.presentation.widget.habitplanoverview.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.features.habits.domain.model.habit.Habit

/** The habits as cards: icon, name and goal; a tap goes to the habit's click listener, else to [onHabitClicked]. */
class HabitCardAdapter(private val onHabitClicked: ((Habit) -> Unit)?) : RecyclerView.Adapter<HabitCardAdapter.HabitCardViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list on every call.
     */
    var habits: List<Habit> = emptyList()

    override fun getItemCount(): Int = habits.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HabitCardViewHolder {
        val card = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The holder's init adds the three views to the card in icon, name, goal order.
        return HabitCardViewHolder(card, ImageView(parent.context), TextView(parent.context), TextView(parent.context))
    }

    override fun onBindViewHolder(holder: HabitCardViewHolder, position: Int) {
        val habit = habits[position]
        val context = holder.itemView.context
        holder.icon.setImageResource(habit.type.iconResId)
        // Tints the icon with the habit type's colour.
        holder.icon.setColorFilter(ContextCompat.getColor(context, habit.type.colorResId))
        holder.name.setText(habit.type.nameResId)
        holder.goal.text = ExtensionsUtils.formatDecimals(habit.goal, 2)
        // The habit's own listener takes priority over the adapter's. When both are null,
        // setOnClickListener receives null, which clears any listener a recycled holder kept from
        // an earlier habit.
        val listener = habit.clickListener ?: onHabitClicked
        holder.itemView.setOnClickListener(listener?.let { View.OnClickListener { _ -> it(habit) } })
    }

    class HabitCardViewHolder(card: LinearLayout, val icon: ImageView, val name: TextView, val goal: TextView) : RecyclerView.ViewHolder(card) {
        init {
            card.addView(icon)
            card.addView(name)
            card.addView(goal)
        }
    }
}

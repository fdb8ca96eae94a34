/*
 * Shows a row of tool icons whose image, selected state and click action all come from each
 * ToolItem. Selection is stored on the items themselves: setItemSelected changes one of them by id
 * and redraws only that position.
 */
package app.notes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.notes.ToolItem
import app.resources.R

class IconActionAdapter(
    private val items: List<ToolItem>
) : RecyclerView.Adapter<IconActionAdapter.IconViewHolder>() {

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.iconView)
        val container: RelativeLayout = itemView.findViewById(R.id.iconContainer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_icon_view, parent, false)
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val item = items[position]

        // Icon
        holder.icon.setImageResource(item.icon)

        // Selection
        holder.container.isSelected = item.selected

        // Click
        holder.container.setOnClickListener {
            // A click only runs the action; it changes the selected state only if the action calls
            // setItemSelected.
            item.action.invoke()
        }
    }

    override fun getItemCount(): Int = items.size
    /**
     * Changes the first item with a matching id in place; an unknown id does nothing.
     */
    fun setItemSelected(id: Int, selected: Boolean) {
        val index = items.indexOfFirst { it.id == id }
        if (index != -1) {
            items[index].selected = selected
            notifyItemChanged(index)
        }
    }

}

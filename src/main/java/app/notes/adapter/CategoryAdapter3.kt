/*
 * Shows a list of categories in which one position is selected; that position sets each row's
 * styling and drives a listener callback. New lists arrive through submitCategories. It keeps the
 * selection when that category's id is still present; otherwise it falls back to the first row and
 * reports it. A row tap moves the selection and reports the tapped category. Binding and the click
 * handlers both read categories and selectedIndex, so both must be updated before any notify call.
 */
package app.notes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.notes.CategoryModel
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

class CategoryAdapter3(
    categoryLiveData: LiveData<List<CategoryModel>>,
    private val context: Context,
    private val listener: CategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter3.CategoryViewHolder>() {

    private var categories: List<CategoryModel> = listOf()
    /**
     * This is a position in categories, not an id. It starts at 0 before any data arrives, so it
     * can point past the end of an empty list.
     */
    private var selectedIndex: Int = 0

    interface CategoryClickListener {
        fun onCategoryClick(category: CategoryModel)
    }

    /**
     * If any new category has the same id as the one selected now, selectedIndex follows that
     * category and no callback fires. The index is moved to the matching item's new position.
     */
    fun submitCategories(newCategories: List<CategoryModel>) {
        if (newCategories.isNotEmpty()) {
            for ((index, newCategory) in newCategories.withIndex()) {
                // The selected item is looked up in the old list on every pass, and getOrNull
                // handles an old list that is empty or shorter than selectedIndex. Example: old
                // [A,B,C] with index 1 and new [D,B] end at index 1, and no callback fires.
                val selectedCategory = categories.getOrNull(selectedIndex)
                if (selectedCategory != null && newCategory.id == selectedCategory.id) {
                    selectedIndex = index
                    categories = newCategories
                    notifyDataSetChanged()
                    return
                }
            }
        }

        // This is reached when the new list is empty or the selected id is gone. New [X,Y] selects
        // X at 0 and reports it, while an empty list resets to 0 without a callback.
        selectedIndex = 0
        if (newCategories.isNotEmpty()) {
            listener.onCategoryClick(newCategories[selectedIndex])
        }
        categories = newCategories
        notifyDataSetChanged()
    }


    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ResourceIds.category_name)
        val container: RelativeLayout = itemView.findViewById(ResourceIds.category_container)

        init {
            itemView.setOnClickListener {
                val previousIndex = selectedIndex
                // layoutPosition is the row's current position in the layout, and it is used
                // directly as the index into categories.
                selectedIndex = layoutPosition

                // Trigger callback with the newly selected category.
                listener.onCategoryClick(categories[selectedIndex])

                // Only the two affected rows rebind. Tapping the row that is already selected
                // notifies the same position twice and still fires the callback.
                notifyItemChanged(previousIndex) // Deselect previous
                notifyItemChanged(selectedIndex) // Select new
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(XmlIds.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.nameView.text = category.name

        // Both branches set the background and the text colour because holders are reused, so a
        // row that was styled as selected must be reset.
        if (position == selectedIndex) {
            holder.container.setBackgroundResource(DrawableIds.bg_category_selected)
            holder.nameView.setTextColor(context.resources.getColor(ColorIds.category_text_selected))
        } else {
            holder.container.setBackgroundResource(DrawableIds.bg_category_unselected)
            holder.nameView.setTextColor(context.resources.getColor(ColorIds.category_text_unselected))
        }
    }

    override fun getItemCount(): Int = categories.size
}

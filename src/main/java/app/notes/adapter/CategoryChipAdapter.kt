package app.notes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventCategoryModel
import app.resources.R

/**
 * Highlights one chip. The first chip starts highlighted without the listener being told.
 */
class CategoryChipAdapter(
    categoryLiveData: LiveData<List<EventCategoryModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryClickListener
) : RecyclerView.Adapter<CategoryChipAdapter.CategoryChipViewHolder>() {

    private var selectedPosition = 0
    private var categories: List<EventCategoryModel> = emptyList()

    private val categorySource = categoryLiveData
    private val categoryObserver = Observer<List<EventCategoryModel>> { newCategories ->
        if (categories.isEmpty()) {
            categories = newCategories
            notifyDataSetChanged()
        } else {
            // Later lists keep the selected chip by id; an empty list is refreshed too.
            updateCategories(newCategories)
        }
    }

    init {
        // Observe category changes while the hosting screen lives
        categorySource.observe(context as LifecycleOwner, categoryObserver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryChipViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_category_chip, parent, false)
        return CategoryChipViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryChipViewHolder, position: Int) {
        val category = categories[position]
        holder.titleView.text = category.name

        // Handle the selected/deselected UI states
        if (position == selectedPosition) {
            holder.containerView.setBackgroundResource(R.drawable.category_chip_bg_selected)
            holder.titleView.setTextColor(context.resources.getColor(R.color.colorWhite))
        } else {
            holder.containerView.setBackgroundResource(R.drawable.category_chip_bg)
            holder.titleView.setTextColor(context.resources.getColor(R.color.colorBlue))
        }
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.categoryTitleTextView)
        val containerView: RelativeLayout = itemView.findViewById(R.id.categoryRelativeLayout)

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            if (layoutPosition == RecyclerView.NO_POSITION) return
            selectPosition(layoutPosition)
        }

        private fun selectPosition(position: Int) {
            // The old index is kept so both rows rebind. The listener fires before either row is
            // redrawn.
            val previousSelected = selectedPosition
            selectedPosition = position
            categoryClickListener.onCategoryClick(categories[position])

            // Refresh the previous and new selected positions
            notifyItemChanged(previousSelected)
            notifyItemChanged(selectedPosition)
        }
    }

    // Update the list of categories dynamically
    fun updateCategories(newCategories: List<EventCategoryModel>) {
        // Check if the current selected item is in the new list of categories
        var isSelectedItemChange = false
        var newSelectedIndex = 0
        // Checks whether the item at the current index in the old list is still present anywhere
        // in the new list. The selection follows the id to its index in the new list.
        for ((index, cat) in newCategories.withIndex()) {
            if (categories.getOrNull(selectedPosition)?.id == cat.id) {
                isSelectedItemChange = true
                newSelectedIndex = index
                break
            }
        }

        if (isSelectedItemChange) {
            // If the selected item still exists, keep it selected
            selectedPosition = newSelectedIndex
            categories = newCategories
            notifyDataSetChanged()

        } else {
            // Otherwise the selection falls back to the first chip, and the listener is told about
            // it. For an empty new list there is no callback.
            selectedPosition = 0
            if (newCategories.isNotEmpty()) {
                categoryClickListener.onCategoryClick(newCategories[0])
            }
            categories = newCategories
            notifyDataSetChanged()
        }
    }


    // Callback interface for category click
    interface CategoryClickListener {
        fun onCategoryClick(category: EventCategoryModel)
    }
}

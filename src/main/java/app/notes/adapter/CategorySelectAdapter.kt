package app.notes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventCategoryModel
import app.notes.EventViewModel
import app.resources.R

/**
 * Lists every category except the one named exactly "All" for a single choice, with the row whose
 * id matches selectedCategoryId preselected.
 */
class CategorySelectAdapter(
    categoryLiveData: LiveData<List<EventCategoryModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryClickListener,
    private val eventViewModel: EventViewModel,  // Pass in EventViewModel to access note count
    private val selectedCategoryId: Long
) : RecyclerView.Adapter<CategorySelectAdapter.CategoryViewHolder>() {

    private var categories: List<EventCategoryModel> = emptyList()
    private var selectedPosition = RecyclerView.NO_POSITION

    init {
        categoryLiveData.observe(context as LifecycleOwner, Observer { categories ->
            this.categories = categories.filter { it.name != "All" }
            // An empty emission replaces the list and refreshes it but does not reset
            // selectedPosition.
            if (this.categories.isNotEmpty()) {
                // A missing id also ends at the first row: for ids [5, 8] and selectedCategoryId
                // 9, indexOfFirst gives -1, which equals NO_POSITION and is replaced by 0.
                selectedPosition = if (selectedCategoryId != -1L) {
                    this.categories.indexOfFirst { it.id == selectedCategoryId }
                } else {
                    0  // Default to first item if no selection is made
                }
                // If the position is -1 (not found), default to 0
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    selectedPosition = 0
                }
            }
            notifyDataSetChanged()
        })
    }

    /**
     * Null when the list is empty or has shrunk below the stored position.
     */
    fun getSelectedCategory(): EventCategoryModel? {
        // Safely handle the index to ensure it's within bounds
        return if (selectedPosition in categories.indices) {
            categories[selectedPosition]
        } else {
            null  // Return null if selectedPosition is invalid
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_item_category_select, parent, false)
        return CategoryViewHolder(itemView)
    }

    /**
     * Each bind replaces the holder's observer on the note count, and every update writes the count
     * both to this holder's row and to the model's noteCount.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.titleView.text = category.name

        // Fetch the note count for this category using eventViewModel
        holder.countObserver?.let { holder.countSource?.removeObserver(it) }
        if (category.name.equals("All", ignoreCase = true)) {
            eventViewModel.noteCountFor(1).also { holder.countSource = it }.observe(context as LifecycleOwner, Observer<Int> { count ->
                holder.countView.text = "($count)"
                category.noteCount = count
            }.also { holder.countObserver = it })
        } else {
            val noteCount = eventViewModel.noteCountFor(category.id.toInt())
            holder.countSource = noteCount
            noteCount.observe(context as LifecycleOwner, Observer<Int> { count ->
                holder.countView.text = "($count)"  // Display note count inside the count view
                category.noteCount = count  // Update the category model with the fetched note count
            }.also { holder.countObserver = it })
        }
        // Set the selected/highlighted state of the radio button
        holder.radioButton.isChecked = position == selectedPosition
    }

    interface CategoryClickListener {
        fun onCategoryClick(category: EventCategoryModel)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        val countView: TextView = itemView.findViewById(R.id.countView)
        var countSource: LiveData<Int>? = null
        var countObserver: Observer<Int>? = null
        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            // NO_POSITION appears while a data change is pending layout; such clicks are ignored.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val selectedCategory = categories[position]
                selectedPosition = position
                categoryClickListener.onCategoryClick(selectedCategory)
                // A full refresh is needed because the old index is overwritten, and that row's
                // radio button must be unchecked too.
                notifyDataSetChanged() // Refresh the list to update the selected category highlight
            }
        }
    }
}

/*
 * Shows a selectable list of categories fed by a LiveData and marks the row whose id equals
 * selectedCategoryId with the selected icon, next to each category's note count. The observer
 * replaces the list, works out selectedPosition from that id (falling back to 0) and redraws every
 * row. The observer is registered in init, again when the adapter is attached to a RecyclerView,
 * and again when that view is attached to a window; it is removed on the matching detach events. A
 * tap on a row stores the tapped id, passes the category to CategoryClickListener and rebinds all
 * rows.
 */
package app.notes.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.CategoryModel
import app.resources.DrawableIds
import app.resources.XmlIds
import app.resources.ResourceIds

class CategoryAdapter4(
    categoryLiveData: LiveData<List<CategoryModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryClickListener ,
    private var selectedCategoryId: Long,
) : RecyclerView.Adapter<CategoryAdapter4.CategoryViewHolder>() {

    /**
     * Empty until the first list arrives, so getItemCount is 0 before that.
     */
    private var categories = emptyList<CategoryModel>()
    /**
     * Stays NO_POSITION until a non-empty list arrives; an empty list leaves it at its previous
     * value.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private val categorySource = categoryLiveData
    private lateinit var categoryObserver: Observer<List<CategoryModel>>

    init {
        // observeForever has no lifecycle owner, so the observer follows the RecyclerView's window
        // attachment (the dialog's context is no LifecycleOwner).
        categoryObserver = Observer { list ->
            categories= list
            if (categories.isNotEmpty()) {
                // Ids [3, 7, 9] with selectedCategoryId 7 give 1; an id of 5 gives -1 from
                // indexOfFirst, which becomes 0.
                selectedPosition = categories.indexOfFirst { it.id.toLong() == selectedCategoryId }
                    .takeIf { it != -1 } ?: 0
            }
            notifyDataSetChanged()
        }
        // LiveData delivers its current value right away if it has one, so a preloaded list is
        // shown without waiting for attachment.
        categoryLiveData.observeForever(categoryObserver)
    }

    /**
     * Keeps updates off while the RecyclerView is out of the window and resumes them when it comes
     * back.
     */
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            categorySource.observeForever(categoryObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            categorySource.removeObserver(categoryObserver)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        // LiveData ignores a repeat observeForever with the same observer, so the registration
        // from init is not doubled.
        categorySource.observeForever(categoryObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        categorySource.removeObserver(categoryObserver)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ResourceIds.category_name)
        val checkIcon: ImageView = itemView.findViewById(ResourceIds.category_check)
        val countView: TextView = itemView.findViewById(ResourceIds.category_count)

        init {
            itemView.setOnClickListener {
                // Taken at click time, so the index matches the row's current place rather than
                // the one it was bound at.
                val position = layoutPosition
                selectPosition(position)
            }
        }

        private fun selectPosition(position: Int) {
            Log.d("jjjj", "Category clicked at position: $position")
            val previous = selectedPosition
            selectedPosition = position
            categoryClickListener.onCategorySelected(categories[position])

            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
        }

    }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.nameView.text = category.name
        holder.countView.text = "(${category.noteCount})"

        // The checked icon follows the stored id, not selectedPosition.
        val isSelected = category.id.toLong() == selectedCategoryId
        holder.checkIcon.setImageResource(
            if (isSelected) DrawableIds.ic_category_selected else DrawableIds.ic_category_unselected
        )
        // This replaces the click listener set in the view holder's init, so taps on bound rows go
        // to handleCategoryClick.
        holder.itemView.setOnClickListener {
            handleCategoryClick(category,it)
        }
    }

    private fun handleCategoryClick(category: CategoryModel ,it:View) {
        selectedCategoryId = category.id.toLong()
        categoryClickListener.onCategorySelected(category)
        // A full refresh rebinds both the old and the new checked row.
        notifyDataSetChanged()
    }
    /**
     * Does not recompute selectedPosition from the new list.
     */
    fun updateCategories(newCategories: List<CategoryModel>) {
        this.categories = newCategories
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(XmlIds.item_category_select, parent, false)
        return CategoryViewHolder(view)
    }
    interface CategoryClickListener {
        fun onCategorySelected(category: CategoryModel)

    }
}

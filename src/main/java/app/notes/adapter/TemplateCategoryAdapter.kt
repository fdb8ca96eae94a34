/*
 * Shows template categories, each row holding a nested grid built by TemplateAdapter, and keeps
 * one selected template across all categories as a category index plus an index inside that
 * category. A click in a nested grid records both indexes, redraws the previously selected
 * category row, and passes the template's img string to onTemplateSelected. When a row is bound
 * and matches selectedCategory, selectedItem is passed on to its new nested adapter.
 */
package app.notes.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.brilarix.notebook.easynotes.lock.notes.modelclass.TemplateCategory
import com.brilarix.notebook.easynotes.lock.notes.modelclass.TemplateItem

class TemplateCategoryAdapter(
    private val activity: Activity,
    private var categories: List<TemplateCategory>,
    private val onTemplateSelected: (String) -> Unit
) : RecyclerView.Adapter<TemplateCategoryAdapter.CategoryViewHolder>() {

    /**
     * -1 means no template has been chosen yet.
     */
    private var selectedCategory = -1
    private var selectedItem = -1  // nested pe

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_category)
        private var templateAdapter: TemplateAdapter? = null

        fun bind(category: TemplateCategory, position: Int) {
            // A new nested adapter is built on every bind, so any selection inside it comes only
            // from the setSelectedPosition call below.
            templateAdapter = TemplateAdapter(activity, category.category_data, category.cat_name) { clickedTemplate ->
                val oldCategory = selectedCategory
                selectedCategory = position
                // Index of the clicked template, matched by id
                selectedItem = templateAdapter?.let { findTemplateIndex(it, clickedTemplate) } ?: -1

                // Only the old row is redrawn; when the click stays within the same category,
                // nothing is redrawn here.
                if (oldCategory != -1 && oldCategory != selectedCategory)
                    notifyItemChanged(oldCategory)

                onTemplateSelected(clickedTemplate.img)
            }


            // Jab category selected ho, to uske andar ka selectedItem tracker update karo


            if (position == selectedCategory) {
                templateAdapter?.setSelectedPosition(selectedItem)
            }
            Log.d("TAG", "bind: ${category.cat_name}")
            // Six columns when the isWideLayout resource is true, otherwise four.
            val gridSize = if (activity.resources.getBoolean(R.bool.isWideLayout)) 6 else 4
            recyclerView.layoutManager = GridLayoutManager(activity, gridSize)
            recyclerView.setHasFixedSize(true)
            recyclerView.itemAnimator =  null
            recyclerView.adapter = templateAdapter
        }
    }

    private fun findTemplateIndex(adapter: TemplateAdapter, item: TemplateItem): Int {
        // Gives -1 if no template has a matching id.
        return adapter.templates.indexOfFirst { it.id == item.id }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.template_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position], position)
    }

    override fun getItemCount(): Int = categories.size

    fun setCategories(newCategories: List<TemplateCategory>) {
        // selectedCategory and selectedItem are not reset, so they keep their positions, now
        // counted in the new list.
        categories = newCategories
        notifyDataSetChanged()
    }
}

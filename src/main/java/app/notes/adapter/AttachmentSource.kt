/*
 * Categories reach the adapter as whole lists through ListAdapter's submitList, and Diff works out
 * which rows changed. Each row shows the category's name and its noteCount, and a tap passes that
 * row's CategoryModel to onPick.
 */
package app.notes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.notes.CategoryModel
import app.resources.R

/**
 * The categories of the editor's category popup; a tap hands the category to onPick.
 */
class AttachmentSource(private val onPick: (CategoryModel) -> Unit) :
    ListAdapter<CategoryModel, AttachmentSource.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.titleView)
        val count: TextView = view.findViewById(R.id.countView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_category_select, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = getItem(position)
        holder.name.text = category.name
        holder.count.text = category.noteCount.toString()
        // The listener captures the category bound at this moment, and a rebind replaces it, so a
        // tap always reports the item the row currently shows.
        holder.itemView.setOnClickListener { onPick(category) }
    }

    private object Diff : DiffUtil.ItemCallback<CategoryModel>() {
        /**
         * Rows are matched by id, so a category whose count changed is updated in place rather
         * than removed and re-inserted. The == check then decides whether the row is rebound.
         */
        override fun areItemsTheSame(a: CategoryModel, b: CategoryModel) = a.id == b.id
        override fun areContentsTheSame(a: CategoryModel, b: CategoryModel) = a == b
    }
}

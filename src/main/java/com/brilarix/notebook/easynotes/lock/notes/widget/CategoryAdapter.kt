/*
 * Shows category names in a RecyclerView and highlights one selected row. A tap goes through
 * selectItem, which records the index, tells the listener and redraws the old and new rows.
 * selectPosition does the same but does not call the listener. selectedIndex is the state both
 * paths share with onBindViewHolder.
 */
package com.brilarix.notebook.easynotes.lock.notes.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

class CategoryAdapter(
    private val categories: List<String>,
    private val context: Context,
    private val listener: OnCategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * -1 means no row is highlighted, since no bound position equals it.
     */
    private var selectedIndex = -1

    interface OnCategoryClickListener {
        fun onCategorySelected(categoryName: String)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(ResourceIds.txtText)
        val container: RelativeLayout = itemView.findViewById(ResourceIds.widgetFontLayout)

        init {
            itemView.setOnClickListener {
                selectItem(layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(XmlIds.list_item_text, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.title.text = category

        // Row views are recycled, so both branches set the background and the text colour;
        // otherwise a reused view could keep an earlier row's highlight.
        if (position == selectedIndex) {
            holder.container.setBackgroundResource(DrawableIds.bg_widget)
            holder.title.setTextColor(context.resources.getColor(ColorIds.pink))
        } else {
            holder.container.setBackgroundResource(DrawableIds.bg_widget_transparent)
            holder.title.setTextColor(context.resources.getColor(ColorIds.white))
        }
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Skips the listener, so a caller that moves the selection in answer to the listener is not
     * called back again.
     */
    fun selectPosition(position: Int) {
        val previousIndex = selectedIndex
        selectedIndex = position
        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }

    private fun selectItem(position: Int) {
        val previousIndex = selectedIndex
        selectedIndex = position
        listener.onCategorySelected(categories[position])
        // Only the old and new rows rebind: moving from 0 to 2 refreshes rows 0 and 2.
        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }
}

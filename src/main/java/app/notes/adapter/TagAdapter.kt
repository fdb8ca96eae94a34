/*
 * Shows tag strings as chips whose look depends on three flags fixed at construction. readOnly
 * hides the delete and tag-image views, colored applies a text color from the theme, and
 * selectable keeps the layout's own background. Delete and tap are reported through the two
 * callbacks with the tag text. The list changes only through setTags.
 */
package app.notes.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.MenuIds
import app.resources.ResourceIds
import app.resources.XmlIds

class TagAdapter(
    private var tags: ArrayList<String>,
    private val onDeleteTag: (String) -> Unit,
    private val onTagClick: (String) -> Unit,
    private val readOnly: Boolean,
    private val colored: Boolean,
    private val selectable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up again on every bind. Since the flags never change, every row gets
         * the same styling.
         */
        fun bind(tag: String) {

            val tagText = itemView.findViewById<TextView>(ResourceIds.tag_text)
            val deleteButton = itemView.findViewById<ImageView>(ResourceIds.delete_tag)
            val tageImage = itemView.findViewById<TextView>(ResourceIds.tag_image)
            tagText.text = tag

            if (colored) {
                val typedValue = TypedValue()
                val theme = itemView.context.theme
                // When the theme defines the attribute, resolveAttribute with resolveRefs true
                // puts the final color into typedValue.data.
                theme.resolveAttribute(MenuIds.tag_text_color, typedValue, true)
                tagText.setTextColor(typedValue.data)
            }

            if (!selectable) {
                itemView.setBackgroundResource(DrawableIds.tag_background)
            }

            // The delete callback captures the tag bound here, while a row tap reads the tag from
            // the current list at click time.
            itemView.findViewById<ImageView>(ResourceIds.delete_tag).setOnClickListener {
                onDeleteTag(tag)
            }
            itemView.setOnClickListener {
                onTagClick(tags[adapterPosition])
            }

            if (readOnly) {
                deleteButton.visibility = View.GONE
                tageImage.visibility = View.GONE
            } else {
                deleteButton.visibility = View.VISIBLE
                tageImage.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(XmlIds.item_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagViewHolder).bind(tags[position])

    }

    override fun getItemCount(): Int = tags.size

    /**
     * Keeps the caller's list by reference, so later changes to it show up at the next rebind.
     */
    fun setTags(tags: ArrayList<String>) {
        this.tags = tags
        notifyDataSetChanged()
    }
}

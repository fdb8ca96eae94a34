/*
 * Shows reminders in a diffing list; each row displays the reminder's dateTime and can have a grey
 * tint on its icons. A tap on a row goes to the item listener. The row's more button opens a small
 * popup whose edit and delete entries call their own listeners. The listeners are optional and are
 * set after construction; a listener left null makes its action do nothing. New lists go through
 * ListAdapter's submitList, which compares items with ReminderDiffCallback.
 */
package app.notes.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.notes.Reminder
import app.resources.ResourceIds
import app.resources.XmlIds

/**
 * tinted is fixed for the life of the adapter, so every row gets the same icon styling.
 */
class ReminderAdapter(private val tinted: Boolean) :
    ListAdapter<Reminder, ReminderAdapter.ReminderViewHolder>(ReminderDiffCallback()) {

    private var editListener: ((Reminder) -> Unit)? = null
    private var deleteListener: ((Reminder) -> Unit)? = null
    private var itemClickListener: ((Reminder) -> Unit)? = null

    fun setEditListener(listener: ((Reminder) -> Unit)?) {
        editListener = listener
    }

    fun setDeleteListener(listener: ((Reminder) -> Unit)?) {
        deleteListener = listener
    }

    fun setItemClickListener(listener: ((Reminder) -> Unit)?){
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(XmlIds.item_reminder, parent, false)
        return ReminderViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        val reminder = getItem(position)
        holder.titleView.text = reminder.dateTime

        if (tinted) {
            // Apply tint
            val grey = Color.parseColor("#7C7C7C")
            // SRC_IN keeps each icon's alpha shape and replaces its colours with the grey.
            holder.moreButton.setColorFilter(grey, PorterDuff.Mode.SRC_IN)
            holder.iconView.setColorFilter(grey, PorterDuff.Mode.SRC_IN)
        } else {
            // Remove tint
            holder.moreButton.clearColorFilter()
            holder.iconView.clearColorFilter()
        }

        // These lambdas capture the reminder bound now. A rebind replaces them, so a tap always
        // reports the item the row currently shows.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(reminder)
        }

        holder.moreButton.setOnClickListener {
            showPopupMenu(it, reminder)
        }
    }

    private fun showPopupMenu(view: View, reminder: Reminder) {
        val inflater = LayoutInflater.from(view.context)
        // The menu is inflated with no parent, and a new popup is built on every tap of the more
        // button.
        val popupView = inflater.inflate(XmlIds.popup_reminder_menu, null)

        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        popupWindow.elevation = 4f
        // Being focusable and outside-touchable lets a tap outside the popup close it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // The offsets are in pixels, so the popup appears below the more button, moved 10 px to
        // the left.
        popupWindow.showAsDropDown(view, -10, 0)

        val deleteButton = popupView.findViewById<RelativeLayout>(ResourceIds.reminder_delete)
        val editButton = popupView.findViewById<RelativeLayout>(ResourceIds.reminder_edit)

        // Each entry runs its listener first and then dismisses the popup.
        deleteButton.setOnClickListener {
            deleteListener?.invoke(reminder)
            popupWindow.dismiss()
        }

        editButton.setOnClickListener {
            editListener?.invoke(reminder)
            popupWindow.dismiss()
        }
    }

    class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ResourceIds.reminder_title)
        val moreButton: ImageView = itemView.findViewById(ResourceIds.reminder_more)
        val iconView: ImageView = itemView.findViewById(ResourceIds.reminder_icon)
    }

    class ReminderDiffCallback : DiffUtil.ItemCallback<Reminder>() {
        override fun areItemsTheSame(oldItem: Reminder, newItem: Reminder): Boolean {
            // Identity is the id, so a reminder whose other fields change keeps its row and is
            // rebound rather than removed and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Reminder, newItem: Reminder): Boolean {
            // This comparison uses Reminder's equals, and any difference causes that row to be
            // rebound.
            return oldItem == newItem
        }
    }
}

package app.notes.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventCategoryModel
import app.notes.EventViewModel
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.activity.EventCategoryActivity

/**
 * The list comes from LiveData observed for the hosting screen. Each emission replaces the whole
 * list and moves the selection to the category with id 1.
 */
class CategoryAdapter2(
    categoryLiveData: LiveData<List<EventCategoryModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryClickListener,
    private val eventViewModel: EventViewModel
) : RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>() {

    /**
     * This list is always replaced wholesale and never changed in place.
     */
    private var categoryList: List<EventCategoryModel> = emptyList()
    private var selectedPosition = 0

    init {
        categoryLiveData.observe(context as LifecycleOwner) {
            categoryList = it
            notifyDataSetChanged() // Update the list and notify changes

            if (!categoryList.isEmpty()) {  // Check if categoryList is not empty
                // Position of the category with id 1, or -1 if there is none
                selectedPosition = if (categoryList.size >= 1) {
                    categoryList.indexOfFirst { category -> category.id.toInt() == 1 }
                } else {
                    0
                }
                notifyItemChanged(selectedPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    // Method to move a category from one position to another
    fun moveCategory(fromPosition: Int, toPosition: Int) {
        // Create a mutable copy of the categoryList to modify it
        val mutableList = categoryList.toMutableList()

        // Move the item to its new position
        val movedCategory = mutableList.removeAt(fromPosition)
        // Indices refer to the list after removal: moving 0 to 2 in [A, B, C, D] gives [B, C, A,
        // D], so callers pass adapter positions exactly as RecyclerView reports them for a drag.
        mutableList.add(toPosition, movedCategory)
        val size = mutableList.size

        // Update the categoryPos for each category according to their new positions
        for (i in 0 until size) {
            // Every item's categoryPos is rewritten to its index, keeping positions contiguous
            // from 0 to size - 1. toMutableList copies only the list, so these writes land on the
            // same model objects the old list held.
            mutableList[i].categoryPos = i
        }

        // Update the categoryList with the new ordered list
        categoryList = mutableList

        // Notify the adapter about the item move
        notifyItemMoved(fromPosition, toPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCategories(newCategories: List<EventCategoryModel>) {
        categoryList = newCategories
        notifyDataSetChanged()
    }

    // Method to check if the category is editable (not the "All" category)
    fun isEditable(position: Int): Boolean {
        val category = categoryList[position]
        // The match ignores case, so "all" and "ALL" are also treated as the non-editable
        // category.
        return !"All".equals(category.name, ignoreCase = true)
    }

    // Bind category to the ViewHolder
    fun bindCategory(
        holder: CategoryViewHolder,
        position: Int
    ) {
        val category = categoryList[position]
        holder.nameView.text = category.name

        holder.countObserver?.let { holder.countSource?.removeObserver(it) }
        if ("All".equals(category.name, ignoreCase = true)) {
            // The "All" row shows the count for category id 1, whatever its own id is. Each bind
            // replaces the holder's count observer with one that also stores the count on the model.
            eventViewModel.getEventCountByCategory(1).also { holder.countSource = it }.observe(context as LifecycleOwner, Observer<Int> { dataCount ->
                holder.countView.text = "($dataCount)"
                category.noteCount = dataCount
            }.also { holder.countObserver = it })
        } else{
            eventViewModel.getEventCountByCategory(category.id.toInt()).also { holder.countSource = it }.observe(context as LifecycleOwner, Observer<Int> { dataCount ->
                holder.countView.text = "($dataCount)"
                category.noteCount = dataCount
            }.also { holder.countObserver = it })
        }


        // Hide the more button for the "All" category (not editable)
        if (position == 0 && "All".equals(category.name, ignoreCase = true)) {
            holder.moreButton.visibility = View.GONE // Disable more button for "All"
        } else {
            holder.moreButton.visibility = View.VISIBLE // Show for other categories
        }

    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder,position)
    }

    // Create the ViewHolder for the category items
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            XmlIds.event_category_item_lay,
            parent, false
        )
        return CategoryViewHolder(view)
    }

    /**
     * Persists every category, carrying over the categoryPos values set by moveCategory and the
     * noteCount values written during binding.
     */
    fun updateAllCategories() {
        // Loop through all category models and update each one
        for (category in categoryList) {
            eventViewModel.updateCategory(category)
        }
    }


    // ViewHolder class for category items
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ResourceIds.tv_category_name)
        val moreButton: ImageView = itemView.findViewById(ResourceIds.iv_setting)
        val countView: TextView = itemView.findViewById(ResourceIds.tv_count)
        var countSource: LiveData<Int>? = null
        var countObserver: Observer<Int>? = null

        init {
            moreButton.setOnClickListener { onMoreClick(it) }
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onMoreClick(view: View) {
            val position = layoutPosition
            // -1 is RecyclerView.NO_POSITION. Clicks on a row that has no layout position, such as
            // one being removed, are ignored.
            if (position != -1) {
                showPopupMenu(position, view)
            }
        }

        private fun onItemClick(view: View) {
            val position = layoutPosition
            if (position != RecyclerView.NO_POSITION) {
                val category = categoryList[position]
                val intent = Intent(context, EventCategoryActivity::class.java)
                intent.putExtra("selectedCategoryId", category.id)
                intent.putExtra("selectedCategoryName", category.name)
                context.startActivity(intent)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun showPopupMenu(position: Int, view: View) {
            val selectedCategory = categoryList[position]
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(XmlIds.resource_popup_menu_lay, null)
            val popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            popupWindow.elevation = 4f
            // A focusable popup that accepts outside touches is dismissed by a tap elsewhere or
            // the back key.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            // Check if there's enough space below the anchor view
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val anchorBottom = location[1] + view.height
            val screenHeight = context.resources.displayMetrics.heightPixels
            // This is a fixed estimate in raw pixels, not dp, so the above/below choice is
            // approximate on dense screens.
            val popupHeight = 200  // Estimate the height of the popup

            if (anchorBottom + popupHeight > screenHeight) {
                // Show popup above the anchor
                popupWindow.showAsDropDown(view, -10, -view.height - popupHeight)
            } else {
                // Show popup below the anchor
                popupWindow.showAsDropDown(view, -10, 0)
            }

            val edit = popupView.findViewById<RelativeLayout>(ResourceIds.rl_add_category_group)
            edit.setOnClickListener { onEditClick(position, popupWindow, it) }

            val delete = popupView.findViewById<RelativeLayout>(ResourceIds.rl_delete)
            delete.setOnClickListener { onDeleteClick(position, popupWindow, it) }
        }

        private fun onEditClick(
            position: Int,
            popupWindow: PopupWindow,
            view: View
        ) {
            showRenameDialog(position)
            popupWindow.dismiss()
        }

        private fun onDeleteClick(
            position: Int,
            popupWindow: PopupWindow,
            view: View
        ) {
            showDeleteDialog(position)
            popupWindow.dismiss()
        }
    }

    // Show delete dialog
    private fun showDeleteDialog(position: Int) {
        val deleteDialog = Dialog(context,StyleIds2.dialog_style)
        deleteDialog.setContentView(XmlIds.dialog_delete)
        deleteDialog.show()

        val cancel: TextView = deleteDialog.findViewById(ResourceIds.tv_cancel_delete)
        val title: TextView = deleteDialog.findViewById(ResourceIds.tv_dialog_title)
        val message: TextView = deleteDialog.findViewById(ResourceIds.tv_dialog_message)
        title.text = context.resources.getString(StringIds2.delete_category_title)
        message.text = context.resources.getString(StringIds2.delete_event_category_message)

        val deleteBtn: TextView = deleteDialog.findViewById(ResourceIds.tv_confirm_delete)
        cancel.setOnClickListener {
            dismissDeleteDialog(deleteDialog, it)
        }

        deleteBtn.setOnClickListener {
            confirmDelete(position, deleteDialog, it)
        }
    }

    private fun dismissDeleteDialog(
        deleteDialog: Dialog,
        view: View
    ) {
        deleteDialog.dismiss()
    }

    private fun confirmDelete(
        position: Int,
        deleteDialog: Dialog,
        view: View
    ) {
        // The adapter does not remove the item itself. Its list changes only through the LiveData
        // or updateCategories.
        categoryClickListener.onDeleteCategory(categoryList[position])
        deleteDialog.dismiss()
    }

    // Show rename dialog
    private fun showRenameDialog(position: Int) {
        val renameDialog = Dialog(context,StyleIds2.dialog_style)
        renameDialog.setContentView(XmlIds.dialog_rename_category)
        renameDialog.show()

        val cancel: TextView = renameDialog.findViewById(ResourceIds.tv_cancel_rename)
        val categoryNameEditText: EditText = renameDialog.findViewById(ResourceIds.et_category_name)
        categoryNameEditText.setText(categoryList[position].name)
        val saveBtn: TextView = renameDialog.findViewById(ResourceIds.tv_save_category)

        cancel.setOnClickListener {
            dismissRenameDialog(renameDialog, it)
        }

        saveBtn.setOnClickListener {
            confirmRename(position, categoryNameEditText, renameDialog, it)
        }
    }

    private fun dismissRenameDialog(renameDialog: Dialog, view: View) {
        renameDialog.dismiss()
    }

    private fun confirmRename(
        position: Int,
        categoryNameEditText: EditText,
        renameDialog: Dialog,
        view: View
    ) {
        // The name is trimmed before it is handed over. A blank result is still passed to the
        // listener.
        categoryClickListener.onRenameCategory(categoryList[position], categoryNameEditText.text.trim().toString())
        renameDialog.dismiss()
    }

    // Define interface for clicks
    interface CategoryClickListener {
        fun onRenameCategory(
            category: EventCategoryModel,
            newName: String
        )

        fun onDeleteCategory(category: EventCategoryModel)
    }
}

/*
 * Drives the category management list. Categories are observed with the context as LifecycleOwner,
 * so construction fails with a cast error unless the context is one. Each row shows its name and a
 * live note count from eventViewModel.getNotesByColor. A tap on a row opens CategoryActivity with
 * the category's id and name. The more icon opens a popup whose two entries lead to a
 * delete-confirmation dialog or a rename dialog, and both report back through
 * CategoryActionListener rather than changing the list themselves. moveCategory reorders rows in
 * memory and rewrites categorypos; saveAllCategories writes every category back through the view
 * model.
 */
package app.notes.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.Log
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
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.activity.CategoryActivity

class CategoryManageAdapter(
    private val categoryLiveData: LiveData<List<CategoryModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryActionListener,
    private val eventViewModel: NoteViewModel
) : RecyclerView.Adapter<CategoryManageAdapter.ManageViewHolder>() {

    companion object

    private var categories = emptyList<CategoryModel>()
    private var selectedPosition = 0
    private val categoryObserver = Observer<List<CategoryModel>> { list ->
            categories = list
            // Full refresh first; the extra notifyItemChanged then rebinds the row whose category
            // id is 1.
            notifyDataSetChanged()
            if (categories.isNotEmpty()) {
                selectedPosition = categories.indexOfFirst { it.id.toInt() == 1 }
                notifyItemChanged(selectedPosition)
            }
        }
    // The list and count observers live as long as the hosting screen.
    private val owner = context as LifecycleOwner
    init {
        // Bound to the owner's lifecycle, so the observer is removed automatically when the owner
        // is destroyed.
        categoryLiveData.observe(owner, categoryObserver)
    }
    inner class ManageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ResourceIds.manage_category_name)
        val moreIcon: ImageView = itemView.findViewById(ResourceIds.manage_category_more)
        val countView: TextView = itemView.findViewById(ResourceIds.manage_category_count)
        /**
         * Remember the current count subscription so a rebind can detach it before subscribing for
         * a different category.
         */
        var countSource: LiveData<Int>? = null
        var countObserver: Observer<Int>? = null

        init {
            moreIcon.setOnClickListener {
                val position = layoutPosition
                // Skips clicks that land while the row has no layout position, such as during
                // removal.
                if (position != RecyclerView.NO_POSITION) {
                    showPopupMenu(position, it)
                }
            }
            itemView.setOnClickListener {
                val position = layoutPosition
                if (position != RecyclerView.NO_POSITION) {
                    val selectedCategory = categories[position]

                    // Start CategoryActivity
                    val intent = Intent(context, CategoryActivity::class.java).apply {
                        putExtra("selectedCategoryId", selectedCategory.id)
                        putExtra("selectedCategoryName", selectedCategory.name)
                    }
                    Log.d("jjjj", "selectedCategory: ${selectedCategory.id} ${selectedCategory.name}")
                    // The context starts the activity directly, so it must be able to start
                    // activities.
                    context.startActivity(intent)
                }
            }


        }
        private fun showPopupMenu(position: Int, anchorView: View) {
            val category = categories[position]

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent because the PopupWindow hosts the view.
            val layout = inflater.inflate(XmlIds.popup_category_menu, null)

            val popupWindow = PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            popupWindow.elevation = 4f
            // Focusable together with outside-touchable lets a touch outside the popup or the back
            // key dismiss it.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            // Check if dropdown fits on screen
            val anchorLocation = IntArray(2)
            anchorView.getLocationOnScreen(anchorLocation)
            val anchorY = anchorLocation[1]
            val screenHeight = context.resources.displayMetrics.heightPixels
            val estimatedPopupHeight = 200 // estimate height of popup in px

            // Screen height 2000, anchorY 1850, anchor height 60: 1850 + 60 + 200 = 2110 > 2000,
            // so the popup opens above with y offset -260, putting its top 200 px above the
            // anchor's top; both branches shift it 10 px left.
            if (anchorY + anchorView.height + estimatedPopupHeight > screenHeight) {
                // Not enough space below, show above anchor
                popupWindow.showAsDropDown(anchorView, -10, -anchorView.height - estimatedPopupHeight)
            } else {
                // Default below anchor
                popupWindow.showAsDropDown(anchorView, -10, 0)
            }

            val rename = layout.findViewById<RelativeLayout>(ResourceIds.menu_delete)
            // Each entry opens its dialog for the position captured when the popup was shown, then
            // closes the popup.
            rename.setOnClickListener {
                showRenameDialog(position)
                popupWindow.dismiss()
            }

            val delete = layout.findViewById<RelativeLayout>(ResourceIds.menu_edit)
            delete.setOnClickListener {
                showEditDialog(position)
                popupWindow.dismiss()
            }
        }

    }

    override fun getItemCount(): Int = categories.size

    fun isDeletable(position: Int): Boolean {
        // False only for a category named All in any letter case, such as "all" or "ALL".
        return !categories[position].name.equals("All", ignoreCase = true)
    }

    override fun onBindViewHolder(holder: ManageViewHolder, position: Int) {
        val category = categories[position]
        holder.nameView.text = category.name

        // Holders are recycled, so without this the previous category's LiveData would keep
        // writing its count into this row.
        holder.countObserver?.let { holder.countSource?.removeObserver(it) }
        // Check if the category is "All"
        if (category.name.equals("All", ignoreCase = true)) {
            // Get count of all notes with status = 1
            eventViewModel.getNotesByColor(1).map { it.size }.also { holder.countSource = it }.observe(owner, Observer<Int> { count ->
                holder.countView.text = "($count)"
                // Writes the live count back into the shared model object as well as the view.
                category.noteCount = count
            }.also { holder.countObserver = it })
        }
        else {
            // For other categories, get the count by categoryId
            eventViewModel.getNotesByColor(category.id.toInt()).map { it.size }.also { holder.countSource = it }.observe(owner, Observer<Int> { count ->
                holder.countView.text = "($count)"
                category.noteCount = count
            }.also { holder.countObserver = it })
        }
        // Hide "More" icon for the first item if the name is "All"
        if (position == 0 && category.name.equals("All", ignoreCase = true)) {
            holder.moreIcon.visibility = View.GONE
        } else {
            holder.moreIcon.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(XmlIds.item_category_manage, parent, false)
        return ManageViewHolder(view)
    }
    /**
     * Moving [A, B, C] from 0 to 2 removes A to give [B, C], inserts it at 2 to give [B, C, A],
     * then sets categorypos to B 0, C 1, A 2 on the model objects themselves.
     */
    fun moveCategory(fromPosition: Int, toPosition: Int) {
        val mutable = categories.toMutableList()
        val movedItem = mutable.removeAt(fromPosition)
        mutable.add(toPosition, movedItem)
        mutable.forEachIndexed { index, category ->
            category.categorypos = index
        }
        categories = mutable
        // Only the move is signalled; other rows are not rebound.
        notifyItemMoved(fromPosition, toPosition)

    }
    /**
     * One insertCategoryWithId call per category in the current order, carrying the categorypos
     * values set by moveCategory.
     */
    fun saveAllCategories() {
        for (category in categories) {
            eventViewModel.insertCategoryWithId(category)
        }
    }


    fun updateCategories(newCategories: List<CategoryModel>) {
        categories = newCategories
        notifyDataSetChanged()
    }


    /**
     * Shows the delete-category layout with its title and message from string resources; cancel
     * only closes it, and confirm passes the category at position to onCategoryDeleted.
     */
    private fun showRenameDialog(position: Int) {
        val dialog = Dialog(context, StyleIds2.dialog_theme)
        dialog.setContentView(XmlIds.dialog_delete_category)
        dialog.show()
        val cancel = dialog.findViewById<TextView>(ResourceIds.delete_cancel)
        val delete = dialog.findViewById<TextView>(ResourceIds.delete_title)
        val lable = dialog.findViewById<TextView>(ResourceIds.delete_message)
        delete.text = context.resources.getString(StringIds2.delete_category_title)
        lable.text = context.resources.getString(StringIds2.delete_category_message)

        val deleteMoveTo = dialog.findViewById<TextView>(ResourceIds.delete_confirm)
        cancel.setOnClickListener {
            dialog.dismiss()

        }
        deleteMoveTo.setOnClickListener {
            categoryClickListener.onCategoryDeleted(categories[position])
            dialog.dismiss()

        }
    }

    /**
     * Implemented by the host, which performs the rename or delete; the list here changes only
     * when the observed LiveData emits again.
     */
    interface CategoryActionListener {
        fun onCategoryRenamed(category: CategoryModel, newName: String)
        fun onCategoryDeleted(category: CategoryModel)
    }

    /**
     * Opens the edit dialog with the category's current name filled in.
     */
    private fun showEditDialog(position: Int) {
        val dialog = Dialog(context, StyleIds2.dialog_theme)
        dialog.setContentView(XmlIds.dialog_edit_category)
        dialog.show()
        val cancel = dialog.findViewById<TextView>(ResourceIds.edit_cancel)
        val edtName = dialog.findViewById<EditText>(ResourceIds.edit_category_name)
        edtName.setText(categories[position].name)
        val save = dialog.findViewById<TextView>(ResourceIds.edit_save)
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        save.setOnClickListener {
            // Trimmed, so "  Work " becomes "Work" and a blank entry becomes an empty string,
            // which is passed on unchanged.
            val newName = edtName.text.toString().trim()
            categoryClickListener.onCategoryRenamed(categories[position], newName)
            dialog.dismiss()
        }
    }

}

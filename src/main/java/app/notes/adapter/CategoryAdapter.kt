/*
 * Shows tag categories in a RecyclerView, kept in step with a LiveData list observed through the
 * context, which must also be a LifecycleOwner. Each row shows the tag name and a note count fed
 * by a per-row observer on the view model's notes for that name. Tapping a row opens TagActivity
 * with the tag's id and name. The menu icon opens a popup whose edit and delete entries lead to
 * rename and delete dialogs. Drag moves renumber tagpos on every item in memory, and
 * saveAllCategories then writes them back.
 */
package app.notes.adapter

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
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.TagModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.TagActivity

class CategoryAdapter(
    categoryLiveData: LiveData<List<TagModel>>,
    private val context: Context,
    private val categoryClickListener: CategoryClickListener,
    private val eventViewModel: NoteViewModel,
): RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * The whole list is swapped by the observer, by the update methods and by moveCategory, but
     * the TagModel objects inside are shared, so renames and tagpos changes edit them in place.
     */
    var categories: List<TagModel> = emptyList()
    private var selectedPosition = 0

    interface CategoryClickListener {
        fun onCategorySelected(category: TagModel)
    }

    // 1. LiveData observer for categories
    init {
        // The cast throws if the context is not a LifecycleOwner, and the observer stays
        // registered for as long as that owner lives.
        categoryLiveData.observe(context as LifecycleOwner, Observer { data ->
            categories = data
            notifyDataSetChanged()
            if (categories.isNotEmpty()) {
                // indexOfFirst gives the index of the tag whose id is 1, or -1 when none matches;
                // the size check is always true here because the list is already known to be
                // non-empty.
                selectedPosition =
                    if (categories.size >= 1) categories.indexOfFirst { it.id.toInt() == 1 } else 0
                notifyItemChanged(selectedPosition)
            }
        })
    }

    // 2. Public method to update categories directly
    fun updateCategories(newCategories: List<TagModel>) {
        categories = newCategories
        notifyDataSetChanged()
    }
    fun refreshCategories(newCategories: List<TagModel>)
    {
        categories = newCategories
        notifyDataSetChanged()
    }

    // 3. ViewHolder for each category item
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.tvCategoryTitle)
        val countView: TextView = itemView.findViewById(R.id.tvCategoryCount)
        /**
         * These hold the count LiveData and observer last attached to this row, so the next bind
         * can detach them before attaching new ones.
         */
        var countSource: LiveData<Int>? = null
        var countObserver: Observer<Int>? = null
        private val menuIcon: ImageView = itemView.findViewById(R.id.ivMenu)

        init {
            menuIcon.visibility = View.VISIBLE
            menuIcon.setOnClickListener { onMenuClicked(it) }
            itemView.setOnClickListener { onItemClicked(it) }
        }

        /**
         * layoutPosition is NO_POSITION while the row is not laid out, and the click is then
         * ignored.
         */
        private fun onMenuClicked(view: View) = layoutPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
            showPopupMenu(it, view)
        }

        private fun onItemClicked(view: View) = layoutPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
            val categoryModel = categories[position]
            val intent = Intent(context, TagActivity::class.java).apply {
                putExtra("selectedCategoryId", categoryModel.id)
                putExtra("selectedCategoryName", categoryModel.name)
            }
            context.startActivity(intent)

            // The transition override runs only when the adapter is hosted by a TagActivity; from
            // other hosts the default animation plays.
            if (context is TagActivity)
                context.overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
        }

        private fun showPopupMenu(position: Int, view: View) {
            val category = categories[position]

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_menu_layout, null)

            val popupWindow = PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            popupWindow.elevation = 4f
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            // Show above the anchor when there is not enough room below it
            val heightValue = 200
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val y = location[1]

            val screenHeight = context.resources.displayMetrics.heightPixels
            // If the anchor plus 200 pixels would pass the screen bottom, the popup is shifted up
            // by the anchor height plus 200. For example, with screen height 1920, y 1700 and
            // anchor height 60, 1700 + 60 + 200 = 1960 > 1920, so the y offset becomes -260.
            if (y + view.height + heightValue > screenHeight) {
                popupWindow.showAsDropDown(view, -10, -view.height - heightValue)
            } else {
                popupWindow.showAsDropDown(view, -10, 0)
            }

            // The position is taken when the popup opens, and both actions use that index.
            popupView.findViewById<RelativeLayout>(R.id.edittextlay).setOnClickListener {
                onEditClicked(position, popupWindow, it)
            }

            popupView.findViewById<RelativeLayout>(R.id.editdeletelay).setOnClickListener {
                onDeleteClicked(position, popupWindow, it)
            }
        }

        private fun onEditClicked(position: Int, popupWindow: PopupWindow, view: View) {
            showRenameDialog(position)
            popupWindow.dismiss()
        }

        private fun onDeleteClicked(position: Int, popupWindow: PopupWindow, view: View) {
            showDeleteDialog(position)
            popupWindow.dismiss()
        }
    }

    // 4. Create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    // 5. Bind data to views and update counts asynchronously
    fun bindCategory(holder: ViewHolder, position: Int) {
        val categoryModel = categories[position]
        holder.titleView.text = categoryModel.name

        // Fetch note count from ViewModel asynchronously; the holder's earlier count observer goes first
        holder.countObserver?.let { holder.countSource?.removeObserver(it) }
        // map turns the notes list into its size. The new source and observer are stored on the
        // holder so the next bind of this holder can remove them. Each count also goes into the
        // TagModel's noteCount.
        eventViewModel.getNotesTitle(categoryModel.name).map { it.size }.also { holder.countSource = it }.observe(context as LifecycleOwner, Observer<Int> { count ->
            categoryModel.noteCount = count ?: 0
            holder.countView.text = "(${categoryModel.noteCount})"
        }.also { holder.countObserver = it })
    }

    // 6. Bind ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    // 7. Return total categories
    override fun getItemCount(): Int = categories.size

    /**
     * removeAt followed by add moves one item. For example, moving from 0 to 2 on [A, B, C] gives
     * [B, C, A], and the loop then sets their tagpos to 0, 1 and 2.
     */
    fun moveCategory(fromPosition: Int, toPosition: Int) {
        val mutableItems = categories.toMutableList()
        val item = mutableItems.removeAt(fromPosition)
        mutableItems.add(toPosition, item)

        mutableItems.forEachIndexed { index, tagModel ->
            tagModel.tagpos = index
        }
        categories = mutableItems
        // Only a move animation is posted. The new tagpos values are not stored until
        // saveAllCategories runs.
        notifyItemMoved(fromPosition, toPosition)

    }

    private fun showDeleteDialog(position: Int) {
        val dialog = Dialog(context, R.style.SheetDialog)
        dialog.setContentView(R.layout.delete_dialog)
        dialog.show()

        val txtcancel = dialog.findViewById<TextView>(R.id.txtcancel)
        val txthead = dialog.findViewById<TextView>(R.id.txthead)
        val txtcontent = dialog.findViewById<TextView>(R.id.txtcontent)
        txthead.text = context.resources.getString(R.string.delete_category)
        txtcontent.text = context.resources.getString(R.string.this_will_delete_this_category_from_db)
        val txtdelete = dialog.findViewById<TextView>(R.id.txtdelete)

        txtcancel.setOnClickListener { view -> dialog.dismiss() }
        // Confirming hands the tag at the captured position to the click listener, and this
        // adapter does not remove it from its own list.
        txtdelete.setOnClickListener { view ->
            categoryClickListener.onCategorySelected(categories[position])
            dialog.dismiss()
        }
    }

    private fun showRenameDialog(position: Int) {
        val dialog = Dialog(context, R.style.SheetDialog)
        dialog.setContentView(R.layout.rename_dialog)
        dialog.show()

        val txtcancel = dialog.findViewById<TextView>(R.id.txtcancel)
        val firstName = dialog.findViewById<EditText>(R.id.singlename_edt)
        firstName.setText(categories[position].name)
        val txtcreate = dialog.findViewById<TextView>(R.id.txtcreate)

        txtcancel.setOnClickListener { view -> dialog.dismiss() }

        txtcreate.setOnClickListener { view ->
            val typedText = firstName.text.trim()

            // The text is trimmed first, so blanks count as empty. The regex rejects names made
            // only of the listed punctuation marks: "#@!" is refused, while "a#" passes.
            if (typedText.isEmpty() || typedText.matches("^[#@!\$%^&*()_+=\\-\\[\\]{};':\",./<>?]*$".toRegex())) {
                Toast.makeText(
                    context,
                    context.getString(R.string.enter_valid_name),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                // The callback's flag decides the outcome. When it is true, the already-exists
                // message shows and the name stays. When it is false, the local name changes. The
                // dialog closes in both cases.
                eventViewModel.renameTag(categories[position], typedText.toString()) { success ->
                    if (success) {
                        Toast.makeText(context, context.getString(R.string.already_exist_this_name), Toast.LENGTH_SHORT).show()
                    } else {
                        // The TagModel is renamed in place, and notifyItemChanged rebinds the row,
                        // which observes the note count again under the new name.
                        categories[position].name = typedText.toString()
                        notifyItemChanged(position)

                        Toast.makeText(context, context.getString(R.string.category_renamed_successfully), Toast.LENGTH_SHORT).show()
                    }
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Each tag goes to removeTag, and the list here is left unchanged.
     */
    fun deleteAll() = categories.forEach(eventViewModel::removeTag)

    /** Writes every tag back with the position a drag gave it. */
    fun saveAllCategories() = categories.forEach(eventViewModel::insertTag)
}

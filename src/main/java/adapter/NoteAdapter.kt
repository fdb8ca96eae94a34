/*
 * Lists the notes in the recycle bin as a list or card grid, and runs multi-select with
 * select-all, permanent delete and restore. The rows come from an observed LiveData, and each bind
 * draws one DeletedNote into a NoteViewHolder. A click either toggles selection or, when the host
 * is RecycleBinActivity, turns on selection mode and wires that activity's toolbar buttons to this
 * adapter. The selected set drives row highlights, the count title and the select-all icon.
 * Restore copies each selected entry back as a NotesModel and then removes it from the bin, on an
 * IO coroutine.
 */
package adapter

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.activity.RecycleBinActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SearchNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NoteDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.notes.DeletedNote
import app.notes.NotesModel as Note
import app.notes.adapter.TagAdapter
import app.notes.NoteViewModel
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringIds2
import utils.HtmlUtils

/**
 * The context must be an activity that is also a LifecycleOwner, or the cast in init throws.
 * selectionMode is re-read on every click and is swapped for constant lambdas once the user enters
 * or leaves selection mode.
 */
class NoteAdapter(
    private val notesLiveData: LiveData<List<DeletedNote>>,
    private val context: Context,
    private val noteViewModel: NoteViewModel,
    private var viewType: Int,
    private val noteDao: NoteDao,
    private val selectionChangeListener: SelectionChangeListener,
    private var selectionMode: () -> Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Membership uses DeletedNote's equals and hashCode, so a highlight survives a list refresh
     * only if the new instance equals the old one. Insertion order is kept, so delete and restore
     * see ids in the order they were picked.
     */
    private val selectedNotes = LinkedHashSet<DeletedNote>()
    /**
     * Empty until the first LiveData emission or updateNotes call, so the list shows no rows
     * before then.
     */
    private var notes: List<DeletedNote> = emptyList()
    /**
     * Called from selectAll with the new size; the other selection changes in this class do not
     * call it.
     */
    interface SelectionChangeListener {
        fun onSelectionChanged(selectedCount: Int)
    }

    /**
     * The observer is tied to the hosting screen (both callers pass themselves as context), so it
     * goes at destroy. Each emission replaces the whole list, and a null emission throws on !!.
     */
    init {
        // Casting context to LifecycleOwner ties the observer to the hosting screen rather than to
        // this adapter.
        notesLiveData.observe(context as LifecycleOwner) { data ->
            notes = data!!
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    /**
     * Every position reports the same adapter-wide type, so a toggle rebinds every row with the
     * other layout.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType // Return the current view type
    }

    /**
     * Flips between 0 (list) and 1 (card). After notifyDataSetChanged, every row asks
     * getItemViewType again, and onCreateViewHolder inflates holders for the new layout. The
     * choice is then persisted through AppUtils.
     */
    fun toggleViewType() {
        viewType = if (viewType == 0) 1 else 0
        notifyDataSetChanged() // Refresh the list to apply the new view type
        AppUtils.setViewType(viewType) // Save the updated view type
    }


    /**
     * Does not call selectionChangeListener and does not touch the activity's bars or icons;
     * callers such as onCancelSelectClick handle those.
     */
    fun clearSelection() {
        selectedNotes.clear()
        updateSelectionTitle()
        notifyDataSetChanged() // Refresh UI to remove highlights
    }
    fun deleteSelectedNotes() {
        // The ids are read on the calling thread, the delete runs on IO, and the selection is
        // cleared and the list refreshed back on Main.
        val idsToDelete = selectedNotes.map { it.id }
        // The coroutine runs in a fresh scope that nothing cancels, so it keeps running if the
        // screen closes first.
        CoroutineScope(Dispatchers.IO).launch {
            noteDao.deleteAll(idsToDelete) // Delete them permanently from the database

            withContext(Dispatchers.Main) {
                selectedNotes.clear()  // Clear selection after delete
                notifyDataSetChanged() // Refresh UI
            }
        }
    }
    /**
     * Kept next to the selectedCount property; both read the same set size.
     */
    fun getSelectedCount(): Int = selectedNotes.size
    /**
     * The property getter would compile to getSelectedCount(), which clashes with the function
     * above on the JVM, so the getter is renamed.
     */
    @get:JvmName("selectedCountValue")
    val selectedCount: Int get() = selectedNotes.size
    /**
     * Resets or sets every view on each bind, because recycled holders keep what the previous note
     * left there.
     */
    fun bindNote(holder: NoteViewHolder, position: Int) {
        val note = notes[position]
        // The thumbnail view is hidden on every bind and never shown here.
        holder.thumbView.visibility = View.GONE
        // The note title goes into dateTimeView, with the default-title string used when the title
        // is null or blank. It is parsed as HTML, so markup in a title is rendered, not shown as
        // text.
        val dateToParse = if (note.title != null && !note.title.isBlank()) note.title else context.getString(
            StringIds2.defaultTitle)
        val currentDate = dateToParse!!
        val formattedDate = HtmlUtils.fromHtml(currentDate)
        holder.dateTimeView.text = formattedDate

        // A null or blank body falls back to a default string. It is then cleaned in three steps.
        // For example, <div style="text-align: center;">Hi <span>x</span></div> first loses the
        // text-align rule, then both div tags, then the span tags, leaving "Hi x" before HTML
        // parsing.
        val notesToParse: String? = if (note.notes != null && !note.notes.isBlank()) note.notes else context.getString(StringIds2.defaultNoteText)

        // Remove inline text-align and div tags
        val cleanNote = notesToParse!!
            .replace(Regex("text-align:\\s*(left|center|right);?"), "") // remove inline text-align styles
            .replace(Regex("</?div[^>]*>"), "")                          // remove div tags

        // Finally parse HTML without span tags
        val htmlNote = HtmlUtils.fromHtml(cleanNote.replace(Regex("</?span[^>]*>"), "")) as Spannable

        // The Spannable cast on the line above throws ClassCastException if HtmlUtils.fromHtml
        // returns a plain CharSequence. The fixed 10px extra line spacing is applied on every
        // bind.
        holder.contentView.setText(htmlNote, TextView.BufferType.SPANNABLE)
        holder.contentView.setLineSpacing(10f, 1.0f)
        // A null textColor means the note has no custom color, so the theme's default text color
        // resource is used.
        holder.contentView.setTextColor(note.textColor ?: ContextCompat.getColor(
            holder.contentView.context, ColorIds.defaultTextColor))
        // Set tags
        // Ensure 'tags' is not null before trying to split it
        val tagsList = note.tags?.split(",")?.map { it.trim() } ?: emptyList()
        // A new TagAdapter and LayoutManager are built on every bind. The tags are comma-split and
        // trimmed, so "work, home" becomes two chips, and a null tags field gives none.
        holder.tagsList.adapter = TagAdapter(
            tags = ArrayList(tagsList),
            onDeleteTag = TagDeleteHandler(note, adapter = this),
            onTagClick = TagClickHandler(holder = holder),
            readOnly = true,
            colored = true,
            selectable = true
        )
        // A horizontal, non-reversed strip of tags inside the row.
        holder.tagsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Set subtitle (location)

        if(!note.location.isNullOrEmpty()){
            holder.subtitleView.visibility =View.VISIBLE
            holder.subtitleView.text = note.location
        }else{
            holder.subtitleView.visibility = View.GONE
        }

        // Highlight if selected
        if (selectedNotes.contains(note)) {
            holder.itemLayout.setBackgroundResource(DrawableIds.selectedNoteBackground)
        } else {
            // Unselected rows get the framed note background only in list mode (0). In card mode
            // the resource is set to 0, which clears any background left by a previous selection.
            if(viewType ==0) {
                holder.itemLayout.setBackgroundResource(DrawableIds.noteBackground)
            } else {
                holder.itemLayout.setBackgroundResource(0)
            }
        }

        // Load image if exists, else the video thumbnail
        if (note.noteImage != null && note.noteImage.isNotEmpty() && note.noteImage[0].length > 0) {
            holder.imageView.visibility = View.VISIBLE
            Glide.with(context).load(note.noteImage[0]).into(holder.imageView)
        } else {
            // Used only when there is no usable first image. The first video entry is loaded into
            // the same imageView, and the view is hidden when neither exists.
            if (note.noteVideo != null && note.noteVideo.isNotEmpty() && note.noteVideo[0].length > 0) {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(context).load(note.noteVideo[0]).into(holder.imageView)
            } else {
                holder.imageView.visibility = View.GONE
            }
        }

        // Lock icon
        if (note.isPin) {
            holder.lockIcon.setImageResource(DrawableIds.pinnedIcon)
            holder.lockIcon.visibility = View.VISIBLE
        } else {
            holder.lockIcon.visibility = View.GONE
        }

// For recordAudio (starIcon)
        if (note.recordAudio != null && note.recordAudio.isNotEmpty() && note.recordAudio.length > 0) {
            holder.starIcon.visibility = View.VISIBLE
        } else {
            holder.starIcon.visibility = View.GONE
        }

// For document (alarmIcon)
        if (note.document != null && note.document.isNotEmpty() && note.document.length > 0) {
            holder.alarmIcon.visibility = View.VISIBLE
        } else {
            holder.alarmIcon.visibility = View.GONE
        }

// Favorite icon
        if (note.isFavorite) {
            holder.pinIcon.visibility = View.VISIBLE
            holder.pinIcon.setImageResource(DrawableIds.favoriteIcon)
        } else {
            holder.pinIcon.visibility = View.GONE
        }

        // The when-style expression sets the reminder text as a side effect and yields the
        // visibility of attachLayout. Both date and time must be non-null, and with no reminder
        // the whole attach row is hidden.
        holder.attachLayout.visibility = if (note.reminderDate != null && note.reminderTime != null) {
            holder.reminderView.text = "${note.reminderDate} ${note.reminderTime}"
            holder.reminderView.visibility = View.VISIBLE
            View.VISIBLE
        } else View.GONE

        // Day, time and date
        val format = AppUtils.formatDate(note.day, "EEE", "EEEE")
        holder.titleView.text = "$format  ${note.time}"
        // The date pattern is a user setting read by key, falling back to dd/MM/yyyy.
        holder.modifiedView.text = AppUtils.formatDateAuto(
            note.date,
            AppUtils.getString2("selecteddateformat", "dd/MM/yyyy").toString()
        )

        // Locked notes hide their content
        if(note.isLock){
            holder.checkIcon.visibility = View.VISIBLE
            holder.contentView.visibility = View.GONE
        } else{
            holder.checkIcon.visibility = View.GONE
            holder.contentView.visibility = View.VISIBLE
        }
        // Tags are shown only for locked notes, the opposite of the content view above.
        holder.tagsLayout.visibility = if(note.isLock) View.VISIBLE else View.GONE

        // Click listener
        holder.itemView.setOnClickListener { view -> onNoteClick(note, view) }
    }

    /**
     * The holder is always a NoteViewHolder, because onCreateViewHolder only creates that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindNote(holder as NoteViewHolder, position)
    }

    /**
     * viewType here is the value returned by getItemViewType: 0 gives the list row, and any other
     * value gives the card row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val layoutId = if (viewType == 0) {
            LayoutIds.noteListItem // Layout for List view
        } else {
            LayoutIds.noteCardItem // Layout for Card view
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return NoteViewHolder(view)
    }

    /**
     * Both item layouts must contain every id looked up here. A missing view fails when it is
     * assigned to a non-null property, so the holder is never created.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateTimeView: TextView = itemView.findViewById(ResourceIds.dateTimeView)
        val contentView: TextView = itemView.findViewById(ResourceIds.contentView)
        val itemLayout: LinearLayout = itemView.findViewById(ResourceIds.itemLayout)
        val titleView: TextView = itemView.findViewById(ResourceIds.titleView)
        val modifiedView : TextView = itemView.findViewById(ResourceIds.modifiedView)
        val reminderView: TextView = itemView.findViewById(ResourceIds.reminderView)
        val pinIcon: ImageView = itemView.findViewById(ResourceIds.pinIcon)
        val imageView: ShapeableImageView = itemView.findViewById(ResourceIds.imageView)
        val thumbView: ImageView = itemView.findViewById(ResourceIds.thumbView)
        val lockIcon: ImageView = itemView.findViewById(ResourceIds.lockIcon)
        val attachLayout: LinearLayout = itemView.findViewById(ResourceIds.attachLayout)
        val checkIcon: ImageView = itemView.findViewById(ResourceIds.checkIcon)
        val tagsLayout: LinearLayout = itemView.findViewById(ResourceIds.tagsLayout)
        val subtitleView: TextView = itemView.findViewById(ResourceIds.subtitleView)
        val tagsList: RecyclerView = itemView.findViewById(ResourceIds.tagsList)
        /**
         * Looked up but never used in this class; they still require the ids to exist in both
         * layouts.
         */
        private val footerView: TextView = itemView.findViewById(ResourceIds.footerView)
        private val headerView: TextView = itemView.findViewById(ResourceIds.headerView)
        val starIcon: ImageView = itemView.findViewById(ResourceIds.starIcon)
        val alarmIcon : ImageView = itemView.findViewById(ResourceIds.alarmIcon)
    }
    /**
     * The ids are taken on the calling thread before the coroutine starts, so later selection
     * changes do not affect this run.
     */
    fun restoreSelectedNotes() {
        // Extract the notes IDs to be restored
        val notesToRestore = selectedNotes.map { it.id }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // With nothing selected, the coroutine ends at once with no toast and no UI
                // change.
                if (notesToRestore.isEmpty()) return@launch
                // Called with the selected ids; it returns the bin entries whose fields are copied
                // below.
                val notesToRestoreEntity = noteDao.insertAll(notesToRestore)  // Load the deleted notes by their IDs
                for (noteEntity in notesToRestoreEntity) {
                    // Every field of the bin entry is copied one by one into a NotesModel with the
                    // same id, so a field added to both types must also be added here.
                    val note = Note(
                        id = noteEntity.id,
                        title = noteEntity.title,
                        notes = noteEntity.notes,
                        date = noteEntity.date,
                        day = noteEntity.day,
                        time = noteEntity.time,
                        isFavorite = noteEntity.isFavorite,
                        isPin = noteEntity.isPin,
                        isLock = noteEntity.isLock,
                        reminderDate = noteEntity.reminderDate,
                        reminderTime = noteEntity.reminderTime,
                        textColor = noteEntity.textColor,
                        viewtype = noteEntity.viewtype,
                        fontFamily = noteEntity.fontFamily,
                        fontSize = noteEntity.fontSize,
                        background = noteEntity.background ,
                        bgCategoryName = noteEntity.bgCategoryName,
                        tags = noteEntity.tags,
                        recordAudio = noteEntity.recordAudio,
                        document = noteEntity.document,
                        isArchived = noteEntity.isArchived,
                        isPrivate = noteEntity.isPrivate,
                        noteImage = noteEntity.noteImage,
                        noteVideo = noteEntity.noteVideo,
                        reminderVisible = noteEntity.reminderVisible,
                        location = noteEntity.location,
                        categoryId = noteEntity.categoryId
                    )
                    // Each note is inserted on its own. If any step throws, the catch below
                    // swallows it: notes already inserted stay, and the bin entries are not
                    // deleted.
                    noteDao.insertNote(note)
                }
                // Removing the bin entries only after every insert means the bin keeps its entries
                // if an insert fails.
                noteDao.deleteAll(notesToRestore)  // Remove them from the recycle bin
                // UI state is touched only on Main, after the database work is done.
                withContext(Dispatchers.Main) {
                    selectedNotes.clear()
                    updateSelectionTitle()
                    Toast.makeText(context, context.resources.getString(StringIds2.notesRestored), Toast.LENGTH_SHORT).show()
                    notifyDataSetChanged() // Refresh UI
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * true replaces the selection with every current row; false empties it. Unlike
     * toggleSelection, this also notifies selectionChangeListener.
     */
    fun selectAll(isSelected: Boolean) {
        if (isSelected)
        {
            selectedNotes.clear()
            selectedNotes.addAll(notes)   // select all

        }
        else {
            // deselect all
            selectedNotes.clear()
        }
        updateSelectionTitle()
        selectionChangeListener.onSelectionChanged(selectedNotes.size)
        notifyDataSetChanged() // Refresh UI
    }
    /**
     * Replaces the rows directly, in the same way as a LiveData emission; the next emission
     * overrides it.
     */
    fun updateNotes(updatedNotes: List<DeletedNote>) {
        notes = updatedNotes
        notifyDataSetChanged()
    }
    /**
     * Only RecycleBinActivity shows the count; on any other host the computed string is dropped.
     */
    fun updateSelectionTitle() {
        val count = selectedNotes.size
        val title = if (count == 0) context.getString(StringIds2.selectedCount, 0)
        else context.getString(StringIds2.selectedCount, count)
        if (context is RecycleBinActivity) {
            (context as RecycleBinActivity).binding.countText.text = title
        }
    }
    /**
     * Three cases are checked in order. In selection mode, a click toggles the note. In
     * SearchNoteActivity, a click only forces selection mode off. Otherwise it turns selection
     * mode on and, in RecycleBinActivity, starts the selection with this note.
     */
    private fun onNoteClick(note: DeletedNote, view: View) {
        when {
            selectionMode.invoke() -> {
                toggleSelection(note)
            }
            context is SearchNoteActivity -> {
                selectionMode = { false }
            }
            else -> {
                // Selection mode is off
                selectionMode = { true } // Enable selection mode on
                // A host other than RecycleBinActivity still gets selection mode switched on but
                // no note selected, so its next click toggles a note.
                val activity = context as? RecycleBinActivity
                if (activity != null) {
                    activity.binding.mainLayout.visibility = View.GONE
                    activity.binding.bottomLayout.visibility = View.VISIBLE
                    // bottomLayout was made visible just above, so this always shows the
                    // select-all button.
                    activity.binding.favoriteImage.visibility =  if (activity.binding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    toggleSelection(note)
                    // The toolbar listeners are reattached on each entry into selection mode. Each
                    // one holds this adapter and activity and replaces any earlier listener.
                    activity.binding.favoriteImage.setOnClickListener { clickedView ->
                        onSelectAllClick(this, activity, view = clickedView)
                    }
                    activity.binding.menuImage.setOnClickListener { clickedView ->
                        onCancelSelectClick(activity, this, view = clickedView)
                    }
                    activity.binding.thumbnailImage.setOnClickListener { clickedView ->
                        onDeleteClick(this,  activity,  view = clickedView)
                    }

                    activity.binding.arrowImage.setOnClickListener { clickedView ->
                        onRestoreClick(this, activity, view = clickedView)
                    }
                }

            }
        }
    }

    /**
     * Selects all unless all are already selected, in which case it clears the set. With 3 rows
     * and 1 selected, it selects all 3 and shows the checked icon. With 3 of 3 selected, it clears
     * to 0 and shows the unchecked icon.
     */
    private fun onSelectAllClick(adapter: NoteAdapter, activity: RecycleBinActivity,  view: View) {
        adapter.selectAll(adapter.getSelectedCount() != adapter.itemCount)
        // Any non-zero selection shows the checked icon, so the two branches set the same
        // resource.
        if (adapter.getSelectedCount() == adapter.itemCount) {
            activity.binding.favoriteImage.setImageResource(DrawableIds.selectAllChecked)
        } else if (adapter.getSelectedCount() > 0) {
            activity.binding.favoriteImage.setImageResource(DrawableIds.selectAllChecked)
        } else {
            activity.binding.favoriteImage.setImageResource(DrawableIds.selectAllUnchecked)
        }
    }

    /**
     * Restores the normal toolbar, empties the selection and leaves selection mode, so the next
     * click starts a new selection.
     */
    private fun onCancelSelectClick(activity: RecycleBinActivity, adapter: NoteAdapter,  view: View) {
        activity.binding.mainLayout.visibility = View.VISIBLE
        activity.binding.bottomLayout.visibility = View.GONE
        // bottomLayout was just hidden, so this always hides the select-all button.
        activity.binding.favoriteImage.visibility = if (activity.binding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        adapter.clearSelection()
        if (adapter.getSelectedCount() > 0 && adapter.getSelectedCount() == adapter.itemCount) {
            activity.binding.favoriteImage.setImageResource(DrawableIds.selectAllChecked)
        } else {
            activity.binding.favoriteImage.setImageResource(DrawableIds.selectAllUnchecked)
        }
        // Assigning the adapter's own selectionMode replaces the lambda given by the host.
        adapter.selectionMode = { false } // Reset to normal mode
    }

    /**
     * The actual deletion is left to the activity's confirmation dialog.
     */
    private fun onDeleteClick(adapter: NoteAdapter, activity: RecycleBinActivity, view: View) {
        if (adapter.getSelectedCount() == 0) {
            Toast.makeText(activity, activity.getString(StringIds2.noNoteSelected), Toast.LENGTH_SHORT).show()
        } else {
            activity.showDeleteConfirmDialog()
        }
    }

    /**
     * The restore runs on IO while the bars are switched and the broadcast is sent at once.
     * Receivers may therefore get the broadcast before the notes are back.
     */
    private fun onRestoreClick(adapter: NoteAdapter, activity: RecycleBinActivity, view: View) {
        if (adapter.getSelectedCount() == 0) {
            Toast.makeText(activity, activity.getString(StringIds2.noNoteSelected), Toast.LENGTH_SHORT).show()
        } else {
            adapter.restoreSelectedNotes()
            activity.binding.mainLayout.visibility = View.VISIBLE
            activity.binding.bottomLayout.visibility = View.GONE

            // A local, in-process broadcast with this action lets receivers registered for it
            // react to a restore.
            val intent = Intent("com.example.app.ACTION_RESTORE")
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

    /**
     * Adds or removes one note, then syncs the title, row highlights, bars and select-all icon
     * with the new count. An empty selection hides the action bar again, but selectionMode stays
     * on.
     */
    private fun toggleSelection(note: DeletedNote) {
        if (selectedNotes.contains(note)) {
            selectedNotes.remove(note)  // Deselect if already selected
        } else {
            selectedNotes.add(note)     // Select if not selected
        }
        updateSelectionTitle()
        notifyDataSetChanged() // Refresh UI
        // Toggle visibility based on selected count
        val activity = context as? RecycleBinActivity
        if (selectedNotes.isEmpty()) {
            activity?.binding?.bottomLayout?.visibility = View.GONE
            activity?.binding?.mainLayout?.visibility = View.VISIBLE
        } else {
            activity?.binding?.bottomLayout?.visibility = View.VISIBLE
            activity?.binding?.mainLayout?.visibility = View.GONE
        }
        // With no rows and no selection, allSelected is true and the icon is checked. If the set
        // were larger than the current list, neither flag holds and the icon stays as it was.
        val allSelected = (selectedNotes.size == notes.size)
        val someNotSelected = (selectedNotes.size < notes.size)

        if(context is RecycleBinActivity) {

            when {
                allSelected -> (context as RecycleBinActivity).binding.favoriteImage.setImageResource(
                    DrawableIds.selectAllChecked
                )

                someNotSelected -> (context as RecycleBinActivity).binding.favoriteImage.setImageResource(
                    DrawableIds.selectAllUnchecked
                )
            }
        }
    }
    /**
     * Edits the bound DeletedNote in place and saves it through the view model with the note's own
     * categoryId.
     */
    private class TagDeleteHandler(
        private val note: DeletedNote,
        private val adapter: NoteAdapter
    ) : (String) -> Unit {
        /**
         * Removes "tag," first, then ", tag", then any bare match left. For "work,home", deleting
         * "work" removes "work," and leaves "home".
         */
        override fun invoke(tagToDelete: String) {
            // Remove the tag from the note's tags
            note.tags = note.tags?.let { currentTags ->
                currentTags.replace("$tagToDelete,", "")
                    .replace(", $tagToDelete", "")
                    .replace(tagToDelete, "")
            }

            // Save the note with the updated tags
            adapter.noteViewModel.saveNote(note, note.categoryId)
        }
    }
    /**
     * A tap on a tag performs a click on the row's itemLayout instead of acting on the tag itself.
     */
    private class TagClickHandler(
        private val holder: NoteViewHolder
    ) : (String) -> Unit {
        override fun invoke(tag: String) {
            holder.itemLayout.performClick()
        }
    }
}

/*
 * Shows notes in a RecyclerView as list or grid rows, keeps a set of selected notes, and routes
 * taps to selecting, unlocking or opening a note. The adapter observes a LiveData list of notes
 * itself; each emission replaces its snapshot and redraws every row, and updateNotes can replace
 * that snapshot directly. bindNote sets every child view of a row from one NotesModel, and
 * onItemClick picks between toggling selection, a PIN or pattern screen for locked notes, and the
 * detail screen. The selection set drives the listener callback, the count text and the select-all
 * icon inside FavoritesActivity, and two bulk actions: removeSelectedNotes deletes through the
 * view model after cancelling matching reminder alarms, while deleteSelectedNotes clears the
 * favorite flag through the DAO on a background thread.
 */
package app.notes.adapter

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import utils.HtmlUtils as HtmlFormatter
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.activity.FavoritesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NoteDao
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * viewMode is 0 for list rows and anything else for grid rows; selectionMode is read on every tap,
 * so the host decides per click whether taps select or open.
 */
class NoteListAdapter2(
    private val notesLiveData: LiveData<List<NotesModel>>,
    private val context: Context,
    private val noteViewModel: NoteViewModel,
    private var viewMode: Int,
    private val noteDao: NoteDao,
    private val selectionChangeListener: SelectionChangeListener,
    private val selectionMode: () -> Boolean
) : RecyclerView.Adapter<NoteListAdapter2.NoteViewHolder>() {

    /**
     * Membership uses NotesModel's equals and hashCode, so selection survives a rebind only while
     * the same note compares equal.
     */
    private val selectedNotes = mutableSetOf<NotesModel>()
    /**
     * Snapshot behind getItemCount and bindNote; it is replaced whole by the LiveData observer or
     * by updateNotes, never edited in place.
     */
    private var notes: List<NotesModel> = emptyList()

    private val notesObserver = Observer<List<NotesModel>> { latestNotes ->
        notes = latestNotes
        notifyDataSetChanged()
    }

    /**
     * Ties the observer to the RecyclerView's window, so a list that leaves the screen stops
     * receiving updates and resumes when it is shown again.
     */
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            notesLiveData.observeForever(notesObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            notesLiveData.removeObserver(notesObserver)
        }
    }

    init {
        // This observer follows the RecyclerView's window attachment. Each emitted list replaces
        // `notes` wholesale and redraws every row.
        notesLiveData.observeForever(notesObserver)
    }

    /**
     * Registers the window listener and the observer together; onDetachedFromRecyclerView undoes
     * both, so attach and detach have to stay paired.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        notesLiveData.observeForever(notesObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        notesLiveData.removeObserver(notesObserver)
    }

    /**
     * Looks up every child view once when the row is inflated, so bindNote can only set state and
     * never search the view tree.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ResourceIds.titleView)
        val contentView: TextView = itemView.findViewById(ResourceIds.contentView)
        val titleContainer: LinearLayout = itemView.findViewById(ResourceIds.titleContainer)
        val timeView: TextView = itemView.findViewById(ResourceIds.timeView)
        val dateView: TextView = itemView.findViewById(ResourceIds.dateView)
        val repeatView: TextView = itemView.findViewById(ResourceIds.repeatView)
        val favoriteIcon: ImageView = itemView.findViewById(ResourceIds.favoriteIcon)
        val checkIconView: ImageView = itemView.findViewById(ResourceIds.checkIconView)
        val thumbnailView: ShapeableImageView = itemView.findViewById(ResourceIds.thumbnailView)
        val checkIcon: ImageView = itemView.findViewById(ResourceIds.checkIcon)
        val attachmentContainer: LinearLayout = itemView.findViewById(ResourceIds.attachmentContainer)
        val lockIcon: ImageView = itemView.findViewById(ResourceIds.lockIcon)
        val detailsContainer: LinearLayout = itemView.findViewById(ResourceIds.detailsContainer)

        val repeatLabel: TextView = itemView.findViewById(ResourceIds.repeatLabel)
        val reminderLabel: TextView = itemView.findViewById(ResourceIds.reminderLabel)
        val tagsList: RecyclerView = itemView.findViewById(ResourceIds.tagsList)
        val pinIcon: ImageView = itemView.findViewById(ResourceIds.pinIcon)
        val reminderIcon: ImageView = itemView.findViewById(ResourceIds.reminderIcon)

        val emptyLabel: TextView = itemView.findViewById(ResourceIds.emptyLabel)
    }

    override fun getItemCount(): Int = notes.size

    /**
     * Every position returns the same type, so switching viewMode forces every row to be inflated
     * again in the other layout.
     */
    override fun getItemViewType(position: Int): Int = viewMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        // Type 0 inflates the list layout; any other value falls through to the grid layout.
        val layout = if (viewType == 0) XmlIds.itemNoteList else XmlIds.itemNoteGrid
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return NoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        bindNote(holder, position)
    }

    /**
     * Recycled rows keep the state of the note they last showed, so each branch below sets its
     * views both ways, visible and gone, text and fallback; dropping an else branch would leak
     * state from an earlier note into this row.
     */
    fun bindNote(holder: NoteViewHolder, position: Int) {
        val note = notes[position]
        holder.checkIconView.visibility = View.GONE
        holder.titleView.text = HtmlFormatter.fromHtml(
            note.title?.takeIf { it.isNotBlank() } ?: context.getString(StringIds2.defaultNoteTitle)
        )
        val withStyle =
            note.notes?.takeIf { it.isNotBlank() } ?: context.getString(StringIds2.defaultNoteContent)
        // Strips alignment styling and then div and span tags before parsing, so the preview shows
        // plain flowing text; for example <div style="text-align:center;">Hi</div> becomes <div
        // style="">Hi</div>, then just Hi.
        val cleanedText =
            withStyle.replace("text-align:\\s*(left|center|right);?".toRegex(), "")

        val cleaned1 = cleanedText.replace("</?div[^>]*>".toRegex(), "")
        val cleaned = cleaned1.replace("</?span[^>]*>".toRegex(), "")
        val spannable = HtmlFormatter.fromHtml(cleaned) as Spannable
        holder.contentView.setText(spannable, TextView.BufferType.SPANNABLE)
        holder.contentView.setLineSpacing(10f, 1.0f)
        // A null or zero textColor falls back to the default note color, so 0 can never be stored
        // as a real color here.
        note.textColor?.takeIf { it != 0 }?.let { holder.contentView.setTextColor(it) }
            ?: holder.contentView.setTextColor(
                ContextCompat.getColor(
                    holder.contentView.context, ColorIds.noteTextDefault
                )
            )
        // Tags are stored as one comma-separated string; each piece is trimmed before it is shown
        // as a chip.
        val tagsList = note.tags?.split(",")?.map { it.trim() } ?: emptyList()
        val adapter = TagAdapter(
            ArrayList(tagsList),
            { tagToDelete ->
                // delete tag
                val currentTags = note.tags
                // Removes the tag with its trailing comma first, then with a leading comma and
                // space, then bare; each replace hits every occurrence, and the result is saved
                // through the view model.
                val updatedTags = currentTags?.replace("$tagToDelete,", "")
                    ?.replace(", $tagToDelete", "")
                    ?.replace(tagToDelete, "")
                note.tags = updatedTags
                noteViewModel.saveNoteOnly(note, note.categoryId)
            },
            {
                // A tap on a chip is passed on as a click on the title container, so the chip row
                // does not swallow the tap.
                holder.titleContainer.performClick()
            },
            readOnly = true,
            colored = true,
            selectable = true,
        )
        holder.tagsList.adapter = adapter
        holder.tagsList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        holder.repeatView.visibility = View.GONE
        holder.emptyLabel.visibility = View.GONE
        // The pin icon follows a non-empty recordAudio value, and the reminder icon below follows
        // a non-empty document value.
        if (note.recordAudio?.length != null && note.recordAudio.length > 0) {
            holder.pinIcon.visibility = View.VISIBLE
        } else {
            holder.pinIcon.visibility = View.GONE
        }

        if (note.document?.length != null && note.document.length > 0) {
            holder.reminderIcon.visibility = View.VISIBLE
        } else {
            holder.reminderIcon.visibility = View.GONE
        }

        if (note.location.isNullOrEmpty()) {
            holder.reminderLabel.visibility = View.GONE
        } else {
            holder.reminderLabel.visibility = View.VISIBLE
            holder.reminderLabel.text = note.location
        }

        // A selected note gets the highlight background; otherwise list rows get the normal note
        // background, and grid rows have theirs cleared with resource 0.
        if (selectedNotes.contains(note)) {
            holder.titleContainer.setBackgroundResource(DrawableIds.bgNoteSelected)

        } else {
            if (viewMode == 0) {
                holder.titleContainer.setBackgroundResource(DrawableIds.bgNote)
            } else {
                holder.titleContainer.setBackgroundResource(0)
            }
        }
        // Show the image if available, otherwise the first video
        if (note.noteImage?.isNotEmpty() == true && note.noteImage!![0].length > 0) {
            holder.thumbnailView.visibility = View.VISIBLE
            Glide.with(context).load(note.noteImage!![0])
                .into(holder.thumbnailView)
        } else if (note.noteVideo?.isNotEmpty() == true && note.noteVideo!![0].length > 0) {
            holder.thumbnailView.visibility = View.VISIBLE
            Glide.with(context).load(note.noteVideo!![0])
                .into(holder.thumbnailView)
        } else {
            holder.thumbnailView.visibility = View.GONE
        }

        if (note.isPin) {
            holder.checkIcon.setImageResource(DrawableIds.icPin)
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        if (note.isFavorite) {
            holder.favoriteIcon.visibility = View.VISIBLE
            holder.favoriteIcon.setImageResource(DrawableIds.icFavorite)
        } else {
            holder.favoriteIcon.visibility = View.GONE
        }

        // A null, empty or No Repeat value hides both repeat views; any other value is shown as it
        // stands.
        if (note.repeatValue.isNullOrEmpty() || note.repeatValue == "No Repeat") {
            holder.repeatLabel.visibility = View.GONE
            holder.emptyLabel.visibility = View.GONE
            holder.repeatLabel.text = "No Repeat"
        } else {
            holder.repeatLabel.visibility = View.VISIBLE
            holder.emptyLabel.visibility = View.VISIBLE
            holder.repeatLabel.text = note.repeatValue
        }
        // The reminder container and text appear only when both date and time are set, shown as
        // date then time separated by a space.
        holder.attachmentContainer.visibility =
            if (note.reminderDate != null && note.reminderTime != null) View.VISIBLE else View.GONE
        if (note.reminderDate != null && note.reminderTime != null) {
            holder.repeatView.text = "${note.reminderDate} ${note.reminderTime}"
            holder.repeatView.visibility = View.VISIBLE
        } else {
            holder.repeatView.visibility = View.GONE
        }
        // The day goes to AppUtils.formatDate with the EEE and EEEE patterns, and the time is
        // appended after two spaces.
        var day = AppUtils.formatDate(note.day, "EEE", "EEEE")
        holder.timeView.text = "$day  ${note.time}"
        // The date pattern comes from AppUtils.getString2 under the key selecteddateformat, with
        // dd/MM/yyyy given as the second argument.
        var date = AppUtils.getString2("selecteddateformat", "dd/MM/yyyy")
        var newdate = AppUtils.formatDateAuto(note.date, date.toString())
        holder.dateView.text = newdate
        if (note.isLock) {
            // If the note is locked, set the locked icon and hide the description
            holder.lockIcon.visibility = View.VISIBLE
            holder.contentView.visibility = View.GONE
        } else {
            // If the note is not locked, show the description
            holder.lockIcon.visibility = View.GONE
            holder.contentView.visibility = View.VISIBLE
        }

        // Locked notes also show the details container, which stays hidden for unlocked ones.
        if (note.isLock) {
            holder.detailsContainer.visibility = View.VISIBLE
        } else {
            holder.detailsContainer.visibility = View.GONE
        }

        // The listener is set again on every bind so it captures the note now shown in this row,
        // not one from an earlier binding.
        holder.itemView.setOnClickListener { view -> onItemClick(note, view) }
    }

    private fun onItemClick(note: NotesModel, view: View) {
        // In selection mode a tap only toggles the note and never opens anything, whatever its
        // lock state.
        if (selectionMode.invoke()) {
            toggleSelection(note)
        } else {
            // Locked notes have to be unlocked by PIN or pattern first
            if (note.isLock) {
                Log.d("NoteDebug", "Note ID: ${note.id}, Is Locked: ${note.isLock}, Is Pin Set: ${AppUtils.isPinPassword()}")
                // Pass the note ID
                val intent = if (AppUtils.isPinPassword()){
                    Intent(context, ForgetPasswordActivity::class.java)
                }else{
                    Intent(context, ForgetPatternLockActivity::class.java)
                }
                // The unlock screens read noteId while the detail screen reads noteid; extra keys
                // are case-sensitive, so each receiver must use exactly the spelling sent to it.
                intent.putExtra("noteId", note.id)


                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(
                    AnimIds.enterTransition, AnimIds.exitTransition
                )            } else {
                // No lock needed; open the note detail activity directly
                val intent = Intent(context, NoteDetailActivity::class.java)
                intent.putExtra("noteid", note.id)
                intent.putExtra("categoryid",note.categoryId)

                // The host activity type tells the detail screen where it was opened from; any
                // other host adds neither flag.
                when(context){
                    is PrivateActivity ->{
                        intent.putExtra("isFromPrivate",true)
                    }
                    is FavoritesActivity ->{
                        intent.putExtra("isFromFavourite",true)
                    }
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(
                    AnimIds.enterTransition, AnimIds.exitTransition
                )
            }
        }
    }

    // Setup and update functions
    private fun toggleSelection(note: NotesModel) {
        // Toggles membership, then updates the count text, the listener and every row, in that
        // order.
        if (selectedNotes.contains(note)) selectedNotes.remove(note)
        else selectedNotes.add(note)

        updateSelectionTitle() // Update the title
        selectionChangeListener.onSelectionChanged(selectedNotes.size)

        notifyDataSetChanged()

        // Check if we need to update the select all icon
        val allSelected = selectedNotes.size == notes.size
        // With 5 notes, 5 selected sets the checked select-all icon and 3 selected sets the
        // unchecked one; the icon is only changed inside FavoritesActivity.
        val hasSelection = selectedNotes.size < notes.size

        if (context is FavoritesActivity) {
            val activity = context as FavoritesActivity
            // Update select all icon based on selection state
            when {
                allSelected -> activity.favoritesBinding.closeImage.setImageResource(DrawableIds.icSelectAllChecked)
                hasSelection -> activity.favoritesBinding.closeImage.setImageResource(DrawableIds.icSelectAllUnchecked)
            }
        }
    }

    fun toggleViewMode() {
        // Flips between 0 and 1, redraws so every row is inflated in the new layout, and stores
        // the choice through AppUtils.setViewType.
        viewMode = if (viewMode == 0) 1 else 0
        notifyDataSetChanged()
        AppUtils.setViewType(viewMode)

    }

    fun clearSelection() {
        selectedNotes.clear()
        updateSelectionTitle()
        notifyDataSetChanged()
    }

    fun removeSelectedNotes() {
        // The set is copied before it is cleared so the loop below still has the notes to delete.
        val notesToDelete = selectedNotes.toList()
        selectedNotes.clear()

        // The request code is the note id times 1000, so note 7 gives 7000; FLAG_NO_CREATE returns
        // null when no such PendingIntent exists, so only an existing alarm is cancelled, both in
        // AlarmManager and the PendingIntent itself.
        for (note in notesToDelete) {
            // The note's reminder alarm goes with it, as NotesAdapter.deleteNote cancels it
            PendingIntent.getBroadcast(context, (note.id * 1000).toInt(), Intent(context, ReminderReceiver::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
                ?.let { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it); it.cancel() }
            noteViewModel.deleteNote(note)

        }
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int = selectedNotes.size
    /**
     * The JVM name avoids a clash between this property's getter and the getSelectedCount
     * function, which would otherwise share one JVM signature.
     */
    @get:JvmName("selectedCountValue")
    val selectedCount: Int get() = selectedNotes.size
    /**
     * Called with the new count from toggleSelection and setSelectionMode; clearSelection does not
     * call it.
     */
    interface SelectionChangeListener {
        fun onSelectionChanged(selectedCount: Int)
    }

    fun setSelectionMode(enabled: Boolean) {
        // Turning it on selects every note now in the snapshot; turning it off empties the
        // selection.
        if (enabled) {
            selectedNotes.clear()
            selectedNotes.addAll(notes) // Select all notes
        } else {
            selectedNotes.clear()
        }
         updateSelectionTitle()
        selectionChangeListener.onSelectionChanged(selectedNotes.size)
        notifyDataSetChanged() // Notify the adapter to refresh the UI
    }

    fun deleteSelectedNotes() {
        val notesToDelete = selectedNotes.toList()

        // The notes are copied before the coroutine starts, so later selection changes do not
        // alter which notes the background loop updates; each note has isFavorite cleared and is
        // written back through the DAO.
        CoroutineScope(Dispatchers.IO).launch {
            for (note in notesToDelete) {
                note.isFavorite = false
                noteDao.updateNote(note)
            }

            // Clearing the selection, redrawing and showing the toast all touch the UI, so they
            // run back on the main dispatcher once every update has finished.
            withContext(Dispatchers.Main) {
                selectedNotes.clear()
                notifyDataSetChanged() // Refresh UI
                Toast.makeText(context, context.resources.getString(StringIds2.deleteSelectedMessage), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun updateNotes(updatedNotes: List<NotesModel>) {
        // Replaces the snapshot directly; the next LiveData emission overwrites it again.
        this.notes = updatedNotes
        notifyDataSetChanged()
    }
    fun updateSelectionTitle() {
        val selectedCount = selectedNotes.size
        // Both branches format the same string with the count, 0 when nothing is selected; the
        // text is only written when the host is FavoritesActivity.
        val titleText = if (selectedCount == 0) {
            context.getString(StringIds2.selectedCountFormat, 0)
        } else {
           context.getString(StringIds2.selectedCountFormat, selectedCount)
        }

        // Update the activity title
        when (context) {
            is FavoritesActivity -> (context as FavoritesActivity).favoritesBinding.captionText.text = titleText
        }
    }
}

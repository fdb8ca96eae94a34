/*
 * Shows notes from a LiveData list in a RecyclerView, as rows or grid cells, and keeps a set of
 * selected notes for bulk actions. The list comes from the LiveData observer, or from updateNotes.
 * Each bind fills every view from one NotesModel. The selectionMode lambda is checked on each tap:
 * while it is true, taps add or remove notes from the selection; otherwise they open the note, or
 * its lock screen. selectAll, unarchiveSelected and deleteSelected then act on the selection and
 * redraw the whole list.
 */
package app.notes.adapter

import android.annotation.SuppressLint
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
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
import utils.HtmlUtils
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.activity.ArchiveActivity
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
 * The context must also be a LifecycleOwner, since init casts it to observe the LiveData; any
 * other context throws ClassCastException at construction.
 */
class NoteListAdapter(
    private var notesLiveData: LiveData<List<NotesModel>>,
    private val context: Context,
    private val noteViewModel: NoteViewModel,
    private var viewMode: Int,
    private val noteDao: NoteDao,
    private val selectionChangeListener: SelectionChangeListener,
    private val selectionMode: () -> Boolean
) : RecyclerView.Adapter<NoteListAdapter.NoteViewHolder>() {

    /**
     * Receives the new selection size after selectAll changes the set.
     */
    interface SelectionChangeListener {
        fun onSelectionChanged(count: Int)
    }

    /**
     * Replaced whole by each LiveData emission or by updateNotes, and read by position when
     * binding.
     */
    private var notes: List<NotesModel> = emptyList()
    /**
     * Holds the NotesModel instances themselves, so membership depends on NotesModel equality. It
     * survives list refreshes until it is cleared.
     */
    private val selectedNotes = mutableSetOf<NotesModel>()

    /**
     * Clearing first in both branches means selecting all leaves exactly the current notes
     * selected, with nothing left over from an earlier list.
     */
    fun selectAll(selectAll: Boolean) {
        if (selectAll) {
            selectedNotes.clear()
            selectedNotes.addAll(notes)
        } else {
            selectedNotes.clear()
        }
        updateSelectionTitle()
        selectionChangeListener.onSelectionChanged(selectedNotes.size) // Notify the size change
        notifyDataSetChanged()
    }

    init {
        // Each emission swaps in the new list and redraws every row. Selected notes not in the new
        // list stay in the set.
        notesLiveData.observe(context as LifecycleOwner) { newNotes ->
            notes = newNotes
            notifyDataSetChanged()
        }
    }

    /**
     * Every position returns the same type, so all rows use one layout until toggleViewMode
     * changes it.
     */
    override fun getItemViewType(position: Int): Int = viewMode

    /**
     * Flips between list and grid, rebinds so onCreateViewHolder inflates the other layout, and
     * stores the new mode through AppUtils.
     */
    fun toggleViewMode() {
        viewMode = if (viewMode == VIEW_TYPE_LIST) VIEW_TYPE_GRID else VIEW_TYPE_LIST
        notifyDataSetChanged()
        AppUtils.setViewType(viewMode)
    }

    /**
     * Only an ArchiveActivity host shows the count; with other hosts the string is built and then
     * dropped.
     */
    fun updateSelectionTitle() {
        val count = selectedNotes.size
        val title = context.getString(StringIds2.selectedCount, count)

        if (context is ArchiveActivity) {
            context.archiveBinding.countText.text = title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        // Any view type other than VIEW_TYPE_LIST gets the grid layout.
        val layout = if (viewType == VIEW_TYPE_LIST) XmlIds.itemNoteList else XmlIds.itemNoteGrid
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return NoteViewHolder(view)
    }

    override fun getItemCount(): Int = notes.size

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        bindNote(holder, position)
    }

    fun unarchiveSelected() {
        // The snapshot lets the IO loop iterate a fixed list while the main thread may still
        // change selectedNotes.
        val selectedNotesCopy = selectedNotes.toList()

        // Perform database operations on a background thread
        CoroutineScope(Dispatchers.IO).launch {
            for (note in selectedNotesCopy) {
                // Sets the flag on the shared model object before saving it, so the in-memory note
                // changes too.
                note.isArchived = false
                noteDao.updateNote(note)
            }
            // The selection is cleared and the toast shown on the main thread, after every update
            // has run.
            withContext(Dispatchers.Main) {
                selectedNotes.clear()
                notifyDataSetChanged()
                Toast.makeText(context, "Notes was unarchived successfully!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables", "NotifyDataSetChanged")
    fun bindNote(holder: NoteViewHolder, position: Int) {
        val note = notes[position]

        holder.pinIcon.visibility = View.GONE

        // A null or blank title falls back to the default title string before HTML parsing.
        holder.titleView.text = HtmlUtils.fromHtml(note.title.takeIf { !it.isNullOrBlank() } ?: context.getString(StringIds2.defaultTitle))
        val desdecodestring: String = note.notes?.takeIf { it.isNotBlank() } ?: context.getString(StringIds2.defaultNoteText)
        // Strips span start and end tags but keeps their text; for example "<span
        // style='x'>hi</span>" becomes "hi".
        val desdecodestring2 :String = desdecodestring.replace(Regex("</?span[^>]*>"), "")

        // The cast requires fromHtml to return a Spannable; any other CharSequence throws here.
        holder.contentView.setText(
            HtmlUtils.fromHtml(desdecodestring2) as Spannable, TextView.BufferType.SPANNABLE
        )

        holder.contentView.setLineSpacing(10F,1F)



        // A stored color of 0 counts as unset and uses the theme default, the same as null.
        if (note.textColor != null && note.textColor != 0) {
            holder.contentView.setTextColor(note.textColor!!)
        } else {
            holder.contentView.setTextColor(ContextCompat.getColor(holder.contentView.context, ColorIds.defaultTextColor))
        }

        // For example "a, b" gives ["a", "b"]; null tags give an empty list.
        val myList = note.tags?.split(",")?.map { it.trim() } ?: listOf()
        // Tapping a tag's remove action strips it from the comma-separated string and saves the
        // note. For example, removing "b" from "a, b" matches ", b" and leaves "a". The second
        // callback passes the tag tap on as a click on selectionBackground.
        val tagAdapter = TagAdapter(ArrayList(myList), { item ->


            note.tags = note.tags?.replace("$item,", "")
                ?.replace(", $item", "")
                ?.replace(item, "")
            noteViewModel.saveNoteOnly(note, note.categoryId)
        }, {  holder.selectionBackground.performClick()}, true, true, true)
        holder.tagList.adapter = tagAdapter
        // A new adapter and layout manager are set on every bind, so recycled rows never keep an
        // earlier note's tags.
        holder.tagList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Handle location visibility
        if (!note.location.isNullOrEmpty()) {

            holder.tagView.visibility = View.VISIBLE
            holder.tagView.text = note.location
        } else {
            holder.tagView.visibility = View.GONE
        }
        // A non-empty recordAudio shows archiveIcon, and a non-empty document shows alarmIcon.
        if (!note.recordAudio.isNullOrEmpty()) {
            holder.archiveIcon.visibility = View.VISIBLE
        } else {
            holder.archiveIcon.visibility = View.GONE
        }
        if (!note.document.isNullOrEmpty()) {
            holder.alarmIcon.visibility = View.VISIBLE
        } else {
            holder.alarmIcon.visibility = View.GONE
        }

        val imagesList = note.noteImage
        val videosList = note.noteVideo
        // The first image is preferred. The first video is used only when there is no usable
        // image, and either first entry must be non-empty.
        if (!imagesList.isNullOrEmpty() && imagesList[0].isNotEmpty()) {
            holder.thumbnailView.visibility = View.VISIBLE
            Glide.with(context).load(imagesList[0]).into(holder.thumbnailView)
        } else if (!videosList.isNullOrEmpty() && videosList[0].isNotEmpty()) {
            holder.thumbnailView.visibility = View.VISIBLE
            Glide.with(context).load(videosList[0]).into(holder.thumbnailView)
        } else {
            holder.thumbnailView.visibility = View.GONE
        }


        // Handle repeat visibility
        val repeatText = note.repeatValue
        // The literal "No Repeat" counts the same as having no repeat value.
        if (!repeatText.isNullOrEmpty() && repeatText != "No Repeat") {
            holder.repeatLabel.visibility = View.VISIBLE
            holder.repeatView.visibility = View.VISIBLE
            holder.repeatLabel.text = repeatText
        } else {
            holder.repeatLabel.visibility = View.GONE
            holder.repeatView.visibility = View.GONE
            holder.repeatLabel.text = "No Repeat"
        }

        // Handle pin visibility
         if (note.isPin) {
            holder.lockIcon.setImageResource(DrawableIds.icPin)
            holder.lockIcon.visibility = View.VISIBLE
        } else {
             holder.lockIcon.visibility = View.GONE
        }

        // Handle favorite visibility
        if (note.isFavorite) {
            holder.checkIcon.visibility = View.VISIBLE
            holder.checkIcon.setImageResource(DrawableIds.icFavorite)
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        // Handle reminder visibility
        holder.itemRoot.visibility = if (note.reminderDate != null && note.reminderTime != null && note.repeatValue != null) {
            holder.timeView.text = "${note.reminderDate} ${note.reminderTime}"
            holder.timeView.visibility = View.VISIBLE
            holder.repeatLabel.text = note.repeatValue
            View.VISIBLE
        } else {
            View.GONE
        }

        val formattedDay = AppUtils.formatDate(note.day, "EEE", "EEEE")
        holder.dayView.text = "${formattedDay}  ${note.time}"
        // The date pattern comes from the stored "selecteddateformat" setting, with "dd/MM/yyyy"
        // used when none is stored.
        holder.dateView.text = AppUtils.formatDateAuto(note.date, AppUtils.getString2("selecteddateformat","dd/MM/yyyy").toString())

        // Set selection background
        if (note in selectedNotes) {
            holder.selectionBackground.setBackgroundResource(DrawableIds.bgNoteSelected)
        } else {
            // In grid mode an unselected cell gets resource 0, which removes its background.
            if (viewMode == VIEW_TYPE_LIST) holder.selectionBackground.setBackgroundResource(DrawableIds.bgNote) else holder.selectionBackground.setBackgroundResource(0)
        }

        // Manage visibility for selected icon
        if (note.isLock) {
            holder.selectedIcon.visibility = View.VISIBLE
            holder.contentView.visibility = View.GONE
        } else {
            holder.selectedIcon.visibility = View.GONE
            holder.contentView.visibility = View.VISIBLE
        }

        // Show or hide selection layout based on lock state
        holder.selectionLayout.visibility = if (note.isLock) View.VISIBLE else View.GONE

        // Set item click listener
        holder.itemView.setOnClickListener { onItemClick(note, it) }
    }

    /**
     * Selection mode takes priority over the lock state, so locked notes can be selected without
     * unlocking.
     */
    private fun onItemClick(note: NotesModel, view: View) {
        if (selectionMode.invoke()) {
            toggleSelection(note)
        } else {
            if (note.isLock) {
                Log.d("NoteDebug", "Note ID: ${note.id}, Is Locked: ${note.isLock}, Is Pin Set: ${AppUtils.isPinPassword()}")

                // The stored lock type picks the screen: PIN shows the password screen, anything
                // else shows the pattern screen.
                val intent = if (AppUtils.isPinPassword()) {
                    Intent(context, ForgetPasswordActivity::class.java)
                } else {
                    Intent(context, ForgetPatternLockActivity::class.java)
                }
                // This extra key is "noteId", while the detail screen below uses "noteid"; each
                // receiving screen must read its exact key.
                intent.putExtra("noteId", note.id)
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
            }  else {
                val intent = Intent(context, NoteDetailActivity::class.java)
                intent.putExtra("noteid", note.id)
                intent.putExtra("categoryid", note.categoryId)
                // The host activity type is passed on as a flag so the detail screen knows where
                // it was opened from.
                if (context is PrivateActivity) {
                    intent.putExtra("isFromPrivate", true)
                } else if (context is ArchiveActivity) {
                    intent.putExtra("isFromArchive", true)
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged", "UseCompatLoadingForDrawables")
    private fun toggleSelection(note: NotesModel) {
        if (selectedNotes.contains(note)) {
            selectedNotes.remove(note)
        } else {
            selectedNotes.add(note)
        }

        updateSelectionTitle()
        notifyDataSetChanged()

        // With 5 notes and 3 selected, notAllNotesSelected is true. With an empty list and an
        // empty selection, both sizes are 0, so allNotesSelected is true.
        val allNotesSelected = selectedNotes.size == notes.size
        val notAllNotesSelected = selectedNotes.size < notes.size

        if (context is ArchiveActivity) {
            when {
                allNotesSelected -> context.archiveBinding.favoriteImage.setImageResource(DrawableIds.icSelectedAll)
                notAllNotesSelected -> context.archiveBinding.favoriteImage.setImageResource(DrawableIds.icUnselectedAll)
            }
        }
    }

    fun clearSelection() {
        selectedNotes.clear()
        updateSelectionTitle()
        notifyDataSetChanged()
    }

    fun deleteSelected() {
        // The selection is copied and cleared before deleting, so the loop never iterates the set
        // it empties.
        val notesToDelete = selectedNotes.toList()
        selectedNotes.clear()
        notesToDelete.forEach { note ->
            // The note's reminder alarm goes with it, as NotesAdapter.deleteNote cancels it
            PendingIntent.getBroadcast(context, (note.id * 1000).toInt(), Intent(context, ReminderReceiver::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
                ?.let { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it); it.cancel() }
            noteViewModel.deleteNote(note)
        }
        notifyDataSetChanged()
    }

    /**
     * Lets hosts read the selection size, for example to decide whether a bulk action applies.
     */
    fun getSelectedCount(): Int {
        return selectedNotes.size
    }

    /**
     * Sets the list directly without touching LiveData, so the next LiveData emission replaces it.
     */
    fun updateNotes(updatedNotes: List<NotesModel>) {
        notes = updatedNotes
        notifyDataSetChanged()
    }

    /**
     * Looks up every child view once per inflated row. Both list and grid layouts must contain all
     * these ids.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ResourceIds.titleView)
        val contentView: TextView = itemView.findViewById(ResourceIds.contentView)
        val selectionBackground: LinearLayout = itemView.findViewById(ResourceIds.selectionBackground)
        val dayView: TextView = itemView.findViewById(ResourceIds.dayView)
        val dateView: TextView = itemView.findViewById(ResourceIds.dateView)
        val timeView: TextView = itemView.findViewById(ResourceIds.timeView)
        val checkIcon: ImageView = itemView.findViewById(ResourceIds.checkIcon)
        val thumbnailView: ShapeableImageView = itemView.findViewById(ResourceIds.thumbnailView)
        val pinIcon: ImageView = itemView.findViewById(ResourceIds.pinIcon)
        val lockIcon: ImageView = itemView.findViewById(ResourceIds.lockIcon)
        val selectionLayout: LinearLayout = itemView.findViewById(ResourceIds.selectionLayout)
        val itemRoot: LinearLayout = itemView.findViewById(ResourceIds.itemRoot)
        val repeatLabel : TextView = itemView.findViewById(ResourceIds.repeatLabel)
        val selectedIcon: ImageView = itemView.findViewById(ResourceIds.selectedIcon)
        val tagView : TextView = itemView.findViewById(ResourceIds.tagView)
        val tagList : RecyclerView = itemView.findViewById(ResourceIds.tagList)
        val repeatView: TextView = itemView.findViewById(ResourceIds.repeatView)
        val archiveIcon: ImageView = itemView.findViewById(ResourceIds.archiveIcon)
        val alarmIcon: ImageView = itemView.findViewById(ResourceIds.alarmIcon)
    }

    private companion object {
        /**
         * These values are stored through AppUtils.setViewType and returned as the view type of
         * every row.
         */
        const val VIEW_TYPE_LIST = 0
        const val VIEW_TYPE_GRID = 1
    }
}

/*
 * Binds a list of notes to a RecyclerView in grid or list form and carries out the per-note and
 * bulk actions the host screen offers: opening, selecting, pinning, locking, archiving, category
 * changes, deletion, and sharing as text, PDF, image or .txt file. The visible rows live in notes,
 * which updateNotes replaces as a whole and other methods prune by id; selectedNotes holds the
 * selection, and toggles and select-all calls update a header before redrawing. Many methods
 * branch on the concrete screen in context (HomeActivity, PrivateActivity, ReminderActivity,
 * SearchNoteActivity, CalendarActivity) to hide icons or reset that screen's bars. Changes are
 * written through NoteViewModel, alarms are cancelled through AlarmManager, and widgets learn of
 * deletions through a broadcast to CalenderL1. Each row's next reminder time is loaded in a
 * coroutine and cached in nextReminderTimes until the next updateNotes.
 */
package app.notes.adapter

import com.brilarix.notebook.easynotes.lock.notes.activity.selectAllImage
import com.brilarix.notebook.easynotes.lock.notes.activity.selectedCountText
import com.brilarix.notebook.easynotes.lock.notes.activity.selectionLayout
import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Dialog.SelectCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.activity.CalendarActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PdfNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.ReminderActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SearchNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.NotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.R
import utils.HtmlUtils
import app.widget.NoteWidgetInfo
import helper.ActivityResultHelper
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import t2.a_2

/**
 * Rows come only from notes, which updateNotes replaces. context must be an Activity for the popup
 * menu and the sharing paths, because they cast it. It must also be a LifecycleOwner for the
 * category dialog, delete confirmation and reminder lookups.
 */
class NotesAdapter(
    private var notesLiveData: LiveData<List<NotesModel>>,
    internal val context: Context,
    internal val noteViewModel: NoteViewModel,
    private var viewType: Int
) : RecyclerView.Adapter<NotesAdapter.NoteViewHolder>() {

    /**
     * Rows shown, in display order; getItemCount and bindNote read it by position.
     * removeNoteFromList and removeSelected replace it with a filtered copy rather than changing
     * it in place.
     */
    private var notes: List<NotesModel> = emptyList()

    /**
     * Current selection. mutableSetOf keeps insertion order, so getFirstSelected returns the
     * earliest added note still in the set. Membership and removal use NotesModel's own equality,
     * while updateNotes prunes by id.
     */
    internal val selectedNotes = mutableSetOf<NotesModel>()

    /**
     * Values for viewType. getItemViewType returns the same one for every row, so
     * onCreateViewHolder inflates one layout for the whole list.
     */
    companion object {
        const val GRID_VIEW_TYPE = 0
        const val LINEAR_VIEW_TYPE = 1
    }

    /**
     * Only for a LifecycleOwner context: a lambda is passed along with the "ReminderTriggered" key
     * and the context. When invoked, it ignores its String argument and redraws all rows without
     * clearing nextReminderTimes.
     */
    init {
        if (context is LifecycleOwner) {
            a_2.a("ReminderTriggered")
                .b(context) { _: String ->
                    notifyDataSetChanged()
                }
        }
    }

    /**
     * bindNote reads this with a plain get, so a stored null and a missing key both start a new
     * lookup. It is written only from coroutines in lifecycleScope, after they return to the main
     * thread, and emptied by updateNotes.
     */
    private val nextReminderTimes = mutableMapOf<Long, String?>() // noteId -> reminderTime

    /**
     * Opens SelectCategoryDialog with the note's current category preselected; context is cast to
     * LifecycleOwner, so the host must be one. The pick callback moves the note and drops it from
     * the selection if it was selected when the dialog opened.
     */
    private fun showConfirmDialog(note: NotesModel) {
        // Captured when the dialog opens, not when a category is picked, so a selection change
        // made in between is not seen by the callback.
        val isSelectionMode = selectedNotes.contains(note) // Check if the note is selected
        // Saved before the note is mutated so that saveNoteOnly receives the previous
        // category.
        val oldCategoryId = note.categoryId

        // Create SelectCategoryDialog
        val dialog = SelectCategoryDialog(
            context,
            noteViewModel,
            context as LifecycleOwner,
            note.categoryId
        ).setPickListener(object : SelectCategoryDialog.CategoryPickListener {
            override fun oncategoryInert(categoryId: Long) {
                // The note is saved in the picked category; the selection is dropped and the rows
                // redrawn.
                categoryId.let {
                    // Update note category
                    note.categoryId = it
                    // saveNoteOnly receives the note already carrying the new id, and the old id
                    // as its second argument.
                    noteViewModel.saveNoteOnly(
                        note,
                        oldCategoryId)
                }

                // Remove from selection if in selection mode
                if (isSelectionMode) {
                    selectedNotes.remove(note)
                }

                notifyDataSetChanged()
            }
        })

        // Show the dialog
        dialog.show()
    }

    /**
     * Deletes one note in a fixed order and dismisses the dialog last. Clearing reminderTime first
     * means cancelReminder parses null, falls back to 0 and builds its request code from note.id
     * alone. Because hh:mm a has no seconds, the remainder is 0 for a stored time too, so the code
     * still matches.
     */
    internal fun deleteNote(note: NotesModel, dialog: Dialog) {
        // 1. Null out the note data
        note.reminderTime = null
        note.reminderVisible = false
        // The note is saved with its reminder fields cleared before deleteNote removes it from the
        // database.
        noteViewModel.saveNoteOnly(note, note.categoryId)

        // 2. Cancel the reminder
        cancelReminder(context, note)

        // 3. Delete note from database
        noteViewModel.deleteNote(note)

        // 4. Delete related widgets
        updateWidgets(note.id)

        // 5. Remove from UI
        removeNoteFromList(note)

        // 6. Refresh activity state
        refreshActivityState()

        dialog.dismiss()
    }
    /**
     * Returns the host screen to its normal state after a deletion: the calendar is redrawn, the
     * home header comes back, the reminder main layout returns, or the search text and results are
     * reset. Any other context is left as it is.
     */
    private fun refreshActivityState() {
        when (context) {
            is CalendarActivity -> {
                context.refreshCalendar()
                // After the calendar is refreshed, the view model's note list is cleared.
                noteViewModel.clearAllNotes()
            }
            is HomeActivity -> {
                context.homeBinding.headerLayout.visibility = View.VISIBLE
                context.homeBinding.selectionLayout.visibility = View.GONE
            }
            is ReminderActivity -> {
                context.reminderBinding.mainLayout.visibility = View.VISIBLE
                context.reminderBinding.bottomLayout.visibility = View.GONE
            }
            is SearchNoteActivity -> {
                context.binding.inputText.text.clear()
                context.resetSearch()
            }
        }
    }

    /**
     * Flips isArchived and persists it by id with setNoteFlagB. In both directions the row is
     * removed from this list and the host's bars are reset as in refreshActivityState, without its
     * calendar branch. Archiving shows R.string.y1 and unarchiving shows A1.
     */
    private fun toggleHidden(note: NotesModel) {
        if (!note.isArchived) {
            note.isArchived = true
            // The local object's flag is set too, so a later menu tap on the same object sees the
            // new value.
            noteViewModel.setNoteFlagB(note.id, true)
            removeNoteFromList(note)
            if (context is HomeActivity) {
                (context as HomeActivity).homeBinding.headerLayout.visibility = View.VISIBLE
                (context as HomeActivity).homeBinding.selectionLayout.visibility = View.GONE
            } else if (context is ReminderActivity) {
                (context as ReminderActivity).reminderBinding.mainLayout.visibility = View.VISIBLE
                (context as ReminderActivity).reminderBinding.bottomLayout.visibility = View.GONE
            } else if (context is SearchNoteActivity) {
                (context as SearchNoteActivity).binding.inputText.text.clear()
                (context as SearchNoteActivity).resetSearch()
            }
            Toast.makeText(context, context.resources.getText(R.string.y1), Toast.LENGTH_SHORT).show()
        } else {
            note.isArchived = false
            noteViewModel.setNoteFlagB(note.id, false)
            removeNoteFromList(note)
            if (context is HomeActivity) {
                (context as HomeActivity).homeBinding.headerLayout.visibility = View.VISIBLE
                (context as HomeActivity).homeBinding.selectionLayout.visibility = View.GONE
            } else if (context is ReminderActivity) {
                (context as ReminderActivity).reminderBinding.mainLayout.visibility = View.VISIBLE
                (context as ReminderActivity).reminderBinding.bottomLayout.visibility = View.GONE
            } else if (context is SearchNoteActivity) {
                (context as SearchNoteActivity).binding.inputText.text.clear()
                (context as SearchNoteActivity).resetSearch()
            }
            Toast.makeText(context,  context.resources.getText(R.string.A1), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Same pattern as toggleHidden, but for isPrivate, persisted with setNoteFlagC. The flag
     * flips, the row is removed whichever way it went, the host screen's bars are reset, and a
     * toast is shown. Reached from showFavoriteDialog.
     */
    private fun toggleFavorite(note: NotesModel) {
        if (!note.isPrivate) {
            note.isPrivate = true
            noteViewModel.setNoteFlagC(note.id, true)
            removeNoteFromList(note)
            if (context is HomeActivity) {
                (context as HomeActivity).homeBinding.headerLayout.visibility = View.VISIBLE
                (context as HomeActivity).homeBinding.selectionLayout.visibility = View.GONE
            } else if (context is ReminderActivity) {
                (context as ReminderActivity).reminderBinding.mainLayout.visibility = View.VISIBLE
                (context as ReminderActivity).reminderBinding.bottomLayout.visibility = View.GONE
            } else if (context is SearchNoteActivity) {
                (context as SearchNoteActivity).binding.inputText.text.clear()
                (context as SearchNoteActivity).resetSearch()
            }

            // R.string.w1 when a note becomes private; A1 when it stops being private, the same
            // string toggleHidden uses for unarchiving.
            Toast.makeText(context, context.getString(R.string.w1), Toast.LENGTH_SHORT).show()
        } else {
            note.isPrivate = false
            noteViewModel.setNoteFlagC(note.id, false)
            removeNoteFromList(note)
            if (context is HomeActivity) {
                (context as HomeActivity).homeBinding.headerLayout.visibility = View.VISIBLE
                (context as HomeActivity).homeBinding.selectionLayout.visibility = View.GONE
            } else if (context is ReminderActivity) {
                (context as ReminderActivity).reminderBinding.mainLayout.visibility = View.VISIBLE
                (context as ReminderActivity).reminderBinding.bottomLayout.visibility = View.GONE
            } else if (context is SearchNoteActivity) {
                (context as SearchNoteActivity).binding.inputText.text.clear()
                (context as SearchNoteActivity).resetSearch()
            }
            Toast.makeText(context, context.resources.getText(R.string.A1), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Screenshots the host Activity's whole window through the decor view's drawing cache. Any
     * other context gives null, which shareSelectedOption treats as nothing to share.
     */
    private fun captureScreen(): Bitmap? {
        if (context is Activity) {
            val rootView = context.window.decorView.rootView
            rootView.isDrawingCacheEnabled = true
            // A copy is taken while the cache is enabled, before the cache is switched off again.
            val screenshot = Bitmap.createBitmap(rootView.drawingCache)
            rootView.isDrawingCacheEnabled = false
            return screenshot
        }
        return null
    }

    /**
     * Writes a PNG into Download/Notes/images under public external storage, named from the
     * current time in milliseconds, so calls in the same millisecond share a name. An IOException
     * while writing is rethrown with the original as its cause.
     */
    @Throws(IOException::class)
    private fun saveBitmapImage(bitmap: Bitmap): File {
        val downloadsDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notes/images")
        if (!downloadsDir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream throws FileNotFoundException and the catch below rethrows it.
            downloadsDir.mkdirs() // create folder if it doesn't exist
        }

        val fileName = "note_${System.currentTimeMillis()}.png"
        val file = File(downloadsDir, fileName)

        try {
            // PNG is lossless and ignores the quality argument of 100. use closes the stream even
            // when compress throws.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: IOException) {
            throw IOException("Failed to save screenshot", e)
        }

        return file
    }
    /**
     * Confirm dialog for moving one note; confirm goes through moveNote to toggleHidden, and
     * cancel only closes the dialog.
     */
    private fun showMoveDialog(note: NotesModel) {
        val dialog = Dialog(context, R.style.d)
        dialog.setContentView(R.layout.C0)
        dialog.show()

        val cancel = dialog.findViewById<TextView>(R.id.P)
        val confirmText = dialog.findViewById<TextView>(R.id.Q)

        confirmText.setOnClickListener {
            moveNote(note, dialog)
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * toggleHidden flips the flag, so an already archived note is unarchived here.
     */
    private fun moveNote(note: NotesModel, dialog: Dialog) {
        toggleHidden(note)
        dialog.dismiss()
    }

    /**
     * Cancellable dialog, so the back key also closes it without deleting.
     */
    private fun showDeleteDialog(note: NotesModel) {
        val dialog = Dialog(context, R.style.d)
        dialog.setContentView(R.layout.N0)
        dialog.setCancelable(true)
        dialog.show()

        val cancel = dialog.findViewById<TextView>(R.id.S)
        val confirmDelete = dialog.findViewById<TextView>(R.id.V)

        cancel.setOnClickListener { dialog.dismiss() }

        confirmDelete.setOnClickListener {
            confirmDelete(note, dialog)
        }
    }

    /**
     * Runs the deletion in the host's lifecycleScope through deleteNoteCoroutine. For a context
     * that is not a LifecycleOwner, nothing runs and the dialog stays open.
     */
    private fun confirmDelete(note: NotesModel, dialog: Dialog) {
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            deleteNoteCoroutine(this@NotesAdapter, note, dialog)
        }
    }


    /**
     * Confirm dialog that calls toggleFavorite, which flips isPrivate, and then closes.
     */
    private fun showFavoriteDialog(note: NotesModel) {
        val dialog = Dialog(context, R.style.d)
        dialog.setContentView(R.layout.e1)
        dialog.show()
        val cancel = dialog.findViewById<TextView>(R.id.Y)
        val confirm = dialog.findViewById<TextView>(R.id.Z)

        cancel.setOnClickListener { dialog.dismiss() }

        confirm.setOnClickListener {
            toggleFavorite(note)
            dialog.dismiss()
        }
    }

    // Toggles a note's selection on the reminder screen and updates the select-all icon
    private fun toggleReminderSelection(note: NotesModel) {
        if (selectedNotes.contains(note)) {
            selectedNotes.remove(note)
        } else {
            selectedNotes.add(note)
        }
        // updateReminderHeader already sets the icon from a zero or non-zero count, and the block
        // below overrides it by comparing with the list size. With 5 notes and 2 selected, the
        // header picks h1 and this step replaces it with O3; with all 5 selected, both give h1.
        updateReminderHeader()
        notifyDataSetChanged()

        val allSelected = selectedNotes.size == notes.size
        val partlySelected = selectedNotes.size < notes.size
        if (context is ReminderActivity) {
            if (allSelected) {
                context.reminderBinding.addImage.setImageResource(R.drawable.h1)
            } else if (partlySelected) {
                context.reminderBinding.addImage.setImageResource(R.drawable.O3)
            }
        }
    }

    /**
     * Writes data as a .txt file in Download/Notes/txt, named from the current time in
     * milliseconds. FileWriter encodes with the platform default charset, and IOExceptions are
     * rethrown wrapped.
     */
    @Throws(IOException::class)
    private fun saveTextFile(data: String): File {
        val downloadsDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notes/txt")
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs() // create folder if it doesn't exist
        }

        val fileName = "note_${System.currentTimeMillis()}.txt"
        val file = File(downloadsDir, fileName)

        try {
            FileWriter(file).use { writer ->
                writer.write(data)
            }
        } catch (e: IOException) {
            throw IOException("Failed to save text file", e)
        }

        return file
    }

    // Toggles a note's selection on the home/private screen and updates the select-all icon
    private fun toggleSelection(note: NotesModel) {
        if (selectedNotes.contains(note)) {
            selectedNotes.remove(note)
        } else {
            selectedNotes.add(note)
        }
        // As in toggleReminderSelection, updateHeaderCount sets the icon by zero or non-zero
        // count, and the size comparison below then refines it on the home and private screens.
        updateHeaderCount()
        notifyDataSetChanged()

        val allSelected = selectedNotes.size == notes.size
        val partlySelected = selectedNotes.size < notes.size
        if (context is HomeActivity) {
            if (allSelected) {
                context.homeBinding.selectAllImage.setImageResource(R.drawable.h1)
            } else if (partlySelected) {
                context.homeBinding.selectAllImage.setImageResource(R.drawable.O3)
            }
        } else if (context is PrivateActivity) {
            if (allSelected) {
                context.binding.closeIcon.setImageResource(R.drawable.h1)
            } else if (partlySelected) {
                context.binding.closeIcon.setImageResource(R.drawable.O3)
            }
        }
    }

    /**
     * Renders one PDF page and opens PdfNotesActivity on the saved file. The page is 595 by 842
     * points, A4 at 72 points per inch. Title (26 pt, fake bold) and body (18 pt) wrap to
     * canvas.width - 20 = 575 points at x = 20; the title sits at y = 50 and the body at y = 100.
     * Everything is drawn on this single page, so text past its bottom edge falls outside it.
     */
    private fun sharePdf(title: Spannable, content: Spannable, context: Context) {
        val pdfDocument = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas

        val textPaint = TextPaint().apply {
            textSize = 26f
            isFakeBoldText = true
        }

        val titleLayout = StaticLayout(
            title,
            textPaint, canvas.width - 20,
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        // save, translate and restore move the origin only for this draw, so the body's translate
        // below starts again from the page's top-left corner.
        canvas.save()
        canvas.translate(20f, 50f)
        titleLayout.draw(canvas)
        canvas.restore()

        // The same TextPaint is reused, so size and bold are reset before the body is laid out.
        // The body layout adds 20 points between lines.
        textPaint.textSize = 18f
        textPaint.isFakeBoldText = false

        val contentLayout = StaticLayout(
            content,
            textPaint, canvas.width - 20,
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 20f, false
        )
        canvas.save()
        canvas.translate(20f, 100f)
        contentLayout.draw(canvas)
        canvas.restore()

        pdfDocument.finishPage(page)

        val fileName = "note_${System.currentTimeMillis()}.pdf"

        try {
            val intent = Intent(context, PdfNotesActivity::class.java)

            // From Android 10, the file goes through MediaStore into Download/Notes/Pdf, and the
            // activity gets its content uri as "uri". Earlier versions write straight to the
            // public Downloads folder and pass the absolute path as "path". Exactly one of the two
            // extras is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (scoped storage)
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(
                        MediaStore.Downloads.RELATIVE_PATH,
                        Environment.DIRECTORY_DOWNLOADS + "/Notes/Pdf"
                    )
                }

                val resolver = context.contentResolver
                // A null uri or output stream becomes an IOException, so the catch below shows the
                // f0 toast.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw IOException("Failed to create file in Downloads")

                val out = resolver.openOutputStream(uri)
                    ?: throw IOException("Output stream null")
                pdfDocument.writeTo(out)
                out.close()

                intent.putExtra("uri", uri.toString())

            } else {
                // Android 9 and below (legacy storage)
                val downloadsDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Notes/Pdf"
                )
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs()
                }

                val file = File(downloadsDir, fileName)
                val fos = FileOutputStream(file)
                pdfDocument.writeTo(fos)
                fos.close()

                intent.putExtra("path", file.absolutePath)
            }

            context.startActivity(intent)
            // Every share path in this class sets AdsManager.adsPaused to true after starting the
            // next screen.
            AdsManager.adsPaused = true
            if (context is Activity) {
                context.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, context.getString(R.string.f0), Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success and on failure, releasing the document after it has been written or
            // abandoned.
            pdfDocument.close()
        }
    }

    /**
     * Filters by id, so every entry with that id goes, and redraws everything. selectedNotes is
     * not touched; callers that need the note deselected clear the set themselves.
     */
    fun removeNoteFromList(note: NotesModel) {
        notes = notes.filter { it.id != note.id }
        notifyDataSetChanged()
    }

    /**
     * Bulk make-private: the selection is copied and cleared first, then each id gets
     * setNoteFlagC(true) and its row is removed. The header count is not updated here, and the
     * local isPrivate fields are left as they were.
     */
    fun markSelectedFavorite() {
        val selectedCopy = selectedNotes.toList()
        selectedNotes.clear()
        for (note in selectedCopy) {
            noteViewModel.setNoteFlagC(note.id, true)
            removeNoteFromList(note)
        }
        notifyDataSetChanged()
    }

    /**
     * Same steps as markSelectedFavorite, with setNoteFlagB; moveSelected forwards here.
     */
    fun markSelectedHidden() {
        val selectedCopy = selectedNotes.toList()
        selectedNotes.clear()
        for (note in selectedCopy) {
            noteViewModel.setNoteFlagB(note.id, true)
            removeNoteFromList(note)
        }
        notifyDataSetChanged()
    }

    /**
     * Switches every row between the two layouts and stores the choice with AppUtils.setViewType;
     * toggleViewMode below does exactly the same. Because getItemViewType changes, rows are
     * rebound with holders of the new type.
     */
    fun toggleViewType() {
        viewType = if (viewType == GRID_VIEW_TYPE) LINEAR_VIEW_TYPE else GRID_VIEW_TYPE
        notifyDataSetChanged()
        AppUtils.setViewType(viewType)
    }

    fun toggleViewMode() {
        viewType = if (viewType == GRID_VIEW_TYPE) LINEAR_VIEW_TYPE else GRID_VIEW_TYPE
        notifyDataSetChanged()
        AppUtils.setViewType(viewType)
    }

    /**
     * Empties the selection and writes the zero count to the home or private header. refreshList,
     * exitSelectionMode and clearSelection all forward here.
     */
    fun clearSelectedNotes() {
        selectedNotes.clear()
        updateHeaderCount()
        notifyDataSetChanged()
    }

    /**
     * Select-all for the reminder screen: selects every note now in notes, or none, then updates
     * the reminder header. selectAllWithHeader does the same but calls updateHeaderCount for the
     * home and private headers.
     */
    fun selectAll(isSelectAll: Boolean) {
        if (isSelectAll) {
            // Select all current notes
            selectedNotes.clear()
            selectedNotes.addAll(notes)
        } else {
            // Deselect all
            selectedNotes.clear()
        }
        updateReminderHeader()
        notifyDataSetChanged()
    }

    fun selectAllWithHeader(isSelectAll: Boolean) {
        if (isSelectAll) {
            // Select all current notes
            selectedNotes.clear()
            selectedNotes.addAll(notes)
        } else {
            // Deselect all
            selectedNotes.clear()
        }
        updateHeaderCount()
        notifyDataSetChanged()
    }

    /**
     * Bulk delete: the selection is copied and cleared. Each note then has its alarm cancelled, is
     * deleted, is announced to widgets by broadcast, and loses its row. The header count is not
     * updated here; deleteSelectedNotes forwards here.
     */
    fun deleteSelected() {
        val selectedCopy = selectedNotes.toList()
        selectedNotes.clear()

        for (note in selectedCopy) {
            cancelReminder(context, note)
            noteViewModel.deleteNote(note)
            // 1. Get list of all widgets
            val widgetArrayList = MySharedPreferences.getWidgetsArrayList(context)

            MySharedPreferences.saveWidgetsArrayList(context, widgetArrayList)
            // 2. Tell the widget the note was deleted
            val i = Intent(context, CalenderL1::class.java).apply {
                action = "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE"
                putExtra("noteId", note.id)
                // The first widget whose noteId matches supplies appWidgetId; with no widget for
                // the note, -1 is sent.
                putExtra(
                    "appWidgetId",
                    widgetArrayList.find { it.noteId == note.id }?.widgetId ?: -1
                )
            }
            context.sendBroadcast(i)
            // 3. Remove note from current visible list
            removeNoteFromList(note)
        }

        // 4. Refresh UI
        notifyDataSetChanged()
    }

    /**
     * Cancels each selected note's alarm and deletes it by id, but keeps the rows in notes. They
     * go when updateNotes next receives a list without them.
     */
    fun lockSelected() {
        val selectedCopy = selectedNotes.toList()
        selectedNotes.clear()
        for (note in selectedCopy) {
            cancelReminder(context, note)
            noteViewModel.deleteNoteById(note.id)
        }
        notifyDataSetChanged()
    }

    /**
     * Deletes each selected note and drops its row in one pass, without removeNoteFromList's
     * per-note redraw. Unlike deleteSelected, no reminder or widget step runs here.
     */
    fun removeSelected() {
        val selectedCopy = selectedNotes.toList()
        selectedNotes.clear()
        for (note in selectedCopy) {
            noteViewModel.deleteNote(note)
            notes = notes.filter { it.id != note.id }
        }
        notifyDataSetChanged()
    }

    /**
     * The viewType parameter shadows the field but receives the same value, since getItemViewType
     * returns the field for every position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val layoutId = if (viewType == GRID_VIEW_TYPE) R.layout.b2 else R.layout.c2
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return NoteViewHolder(view)
    }

    /**
     * Replaces the whole list. Selected notes are kept only if some note in updatedNotes has the
     * same id, and the kept entries are the old objects, not the new ones. The reminder cache is
     * emptied, so each row looks its time up again on bind, and the header count is refreshed
     * last.
     */
    fun updateNotes(updatedNotes: List<NotesModel>) {
        // Keep only selected notes that still exist in the updated list
        val selectedToKeep = selectedNotes.filter { selected -> updatedNotes.any { it.id == selected.id } }.toSet()
        selectedNotes.clear()
        selectedNotes.addAll(selectedToKeep)

        // Reset reminder cache
        nextReminderTimes.clear()
        notes = updatedNotes
        updatedNotes.forEach {
            // Debug log of each title with its timeInMillis formatted by formatTimestamp.
            Log.d("TAG_TITLE", ":third================= ${it.title} ${formatTimestamp(it.timeInMillis)}")
        }
        notifyDataSetChanged() // Re-render RecyclerView
        updateHeaderCount()
    }
    /**
     * Formats in a fixed GMT+05:30 zone whatever the device zone is, so an instant at 01:00:00 UTC
     * prints its time part as 06:30:00. A new SimpleDateFormat is built per call, so no formatter
     * is shared between threads.
     */
    fun formatTimestamp(timestampMillis: Long): String {
        val sdf = SimpleDateFormat("dd:MM HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("GMT+05:30")
        return sdf.format(Date(timestampMillis))
    }


    /**
     * Both branches format R.string.p2 with the count, 0 when empty. The icon is O3 with no
     * selection and h1 otherwise, and only the reminder screen is updated.
     */
    fun updateReminderHeader() {
        val selectedCount = selectedNotes.size

        val headerText = if (selectedCount == 0) {
            context.getString(R.string.p2, 0)
        } else {
            context.getString(R.string.p2, selectedCount)
        }

        if (context is ReminderActivity) {
            val activity = context
            activity.reminderBinding.countText.text = headerText

            val iconRes = if (selectedCount == 0) R.drawable.O3 else R.drawable.h1
            activity.reminderBinding.addImage.setImageResource(iconRes)
        }
    }

    /**
     * Home and private version of updateReminderHeader, with the same text and icon rule. It
     * writes to the home screen's count text and select-all image, or to the private screen's
     * count text and close icon.
     */
    fun updateHeaderCount() {
        val selectedCount = selectedNotes.size

        val headerText = if (selectedCount == 0) {
            context.getString(R.string.p2, 0)
        } else {
            context.getString(R.string.p2, selectedCount)
        }

        when (context) {
            is HomeActivity -> {
                context.homeBinding.selectedCountText.text = headerText
                val iconRes = if (selectedCount == 0) R.drawable.O3 else R.drawable.h1
                context.homeBinding.selectAllImage.setImageResource(iconRes)
            }

            is PrivateActivity -> {
                context.binding.countText.text = headerText
                val iconRes = if (selectedCount == 0) R.drawable.O3 else R.drawable.h1
                context.binding.closeIcon.setImageResource(iconRes)
            }

        }
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        bindNote(holder, position)
    }

    override fun getItemCount() = notes.size

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Looks every child view up once per holder. Both row layouts must contain all these ids,
     * since a null from findViewById in a non-null property fails when the holder is created.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.E5)
        val rootLayout: LinearLayout = itemView.findViewById(R.id.i4)
        val contentView: TextView = itemView.findViewById(R.id.J5)
        val dateView: TextView = itemView.findViewById(R.id.X6)
        val timeView: TextView = itemView.findViewById(R.id.aa)
        val dayView: TextView = itemView.findViewById(R.id.X9)
        val labelView: TextView = itemView.findViewById(R.id.bb)
        val starView: ImageView = itemView.findViewById(R.id.A2)
        val editIcon: ImageView = itemView.findViewById(R.id.E2)
        val lockIcon: ImageView = itemView.findViewById(R.id.I2)
        val repeatLayout: LinearLayout = itemView.findViewById(R.id.K4)
        val pinIcon: ImageView = itemView.findViewById(R.id.C2)
        val imageView: ShapeableImageView = itemView.findViewById(R.id.y5)
        val tagLayout: LinearLayout = itemView.findViewById(R.id.M3)
        val reminderLayout: LinearLayout = itemView.findViewById(R.id.N3)
        val flagIcon: ImageView = itemView.findViewById(R.id.N2)
        val shareIcon: ImageView = itemView.findViewById(R.id.B2)
        val countView: TextView = itemView.findViewById(R.id.K5)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.W8)
        val repeatText: TextView = itemView.findViewById(R.id.g)
    }


    /**
     * Same value as getSelectionSize.
     */
    fun getSelectedCount(): Int {

        return selectedNotes.size
    }
    /**
     * Fills one row. Later steps overwrite earlier ones on the same views, so the order matters.
     * dateView is set by the reminder-screen block, then by the repeat block, then cleared and
     * possibly set again by the reminder-time block, which may finish later in a coroutine.
     */
    fun bindNote(holder: NoteViewHolder, position: Int) {
        val note = notes[position]

        // Title
        val titleToDisplay = if (!note.title.isNullOrBlank()) {
            note.title ?: ""
        } else {
            context.getString(R.string.n1)
        }
        // A null or blank title shows R.string.n1 instead, and the text is parsed as HTML either
        // way.
        holder.titleView.text = HtmlUtils.fromHtml(titleToDisplay)

        // Content
        val rawContent = if (!note.notes.isNullOrBlank()) {
            note.notes ?: ""
        } else {
            context.getString(R.string.e1)
        }

        // With content <div style="text-align:center;">Hi <span>there</span></div>, the first
        // pattern leaves <div style="">Hi <span>there</span></div>. Removing the div and span tags
        // then leaves Hi there, keeping the inner text.
        val contentToDisplay = rawContent
            .replace("""text-align:\s*(left|center|right);?""".toRegex(), "")
            .replace("""</?div[^>]*>""".toRegex(), "")
            .replace("""</?span[^>]*>""".toRegex(), "")

        // Show formatted HTML
        val spannableContent = HtmlUtils.fromHtml(contentToDisplay) as Spannable
        holder.contentView.setText(spannableContent, TextView.BufferType.SPANNABLE)
        holder.contentView.setLineSpacing(10f, 1f)

        // Apply text color
        val colorInt = note.textColor
        // 0 counts as unset just like null, so a stored color of 0 falls back to R.color.u.
        if (colorInt != null && colorInt != 0) {
            holder.contentView.setTextColor(colorInt)
        } else {
            holder.contentView.setTextColor(
                ContextCompat.getColor(holder.contentView.context, R.color.u)
            )
        }

        // Date visibility
        val isTagsAllowed = AppUtils.getSwitchItem3()
        // dayView is shown only when AppUtils.getSwitchItem3() returns true.
        holder.dayView.visibility = if (isTagsAllowed) View.VISIBLE else View.GONE

        // Tags chips
        val tagsList = note.tags?.split(",")?.map { it.trim() } ?: emptyList()
        // Null tags give no chips, an empty string splits into one empty entry, and "a, b" gives a
        // and b after trimming. A new TagAdapter and layout manager are set on every bind.
        val chipAdapter = TagAdapter(
            ArrayList(tagsList),
            TagDeleteHandler(note, this),
            TagClickHandler(holder),
            true,
            true,
            false
        )
        holder.recyclerView.adapter = chipAdapter
        holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Subtask/location
        note.location?.takeIf { it.isNotEmpty() }?.let {
            holder.countView.visibility = View.VISIBLE
            holder.countView.text = note.location
        } ?: run {
            holder.countView.visibility = View.GONE
        }

        // Repeat value for ReminderActivity
        if (context is ReminderActivity) {
            // On the reminder screen the icons are hidden, and dateView gets the repeat value or
            // "No Repeat". The block after this one recomputes dateView on every screen.
            holder.lockIcon.visibility = View.GONE
            holder.starView.visibility = View.GONE
            holder.shareIcon.visibility = View.GONE
            holder.flagIcon.visibility = View.GONE
            note.repeatValue?.takeIf { it.isNotEmpty() }?.let {
                holder.dateView.text = note.repeatValue
            } ?: run {
                holder.dateView.text = "No Repeat"
            }
        } else {
            // Outside the reminder screen both views are hidden here, and the next block may show
            // them again.
            holder.dateView.visibility = View.GONE
            holder.repeatText.visibility = View.GONE
        }

        // Show repeat if set and not "No Repeat"
        note.repeatValue?.takeIf { it.isNotEmpty() && note.repeatValue != "No Repeat" }?.let {
            // Shown only for a non-empty repeat value other than the literal "No Repeat";
            // otherwise both views are hidden on every screen, the reminder screen included.
            holder.dateView.visibility = View.VISIBLE
            holder.repeatText.visibility = View.VISIBLE
            holder.dateView.text = note.repeatValue
        } ?: run {
            holder.dateView.visibility = View.GONE
            holder.repeatText.visibility = View.GONE
            holder.dateView.text = "No Repeat"
        }

        // Background
        when {
            // Selection wins over the grid card background. List rows get resource 0, which clears
            // any background left by a recycled holder.
            selectedNotes.contains(note) -> holder.rootLayout.setBackgroundResource(R.drawable.f)
            viewType == GRID_VIEW_TYPE -> holder.rootLayout.setBackgroundResource(R.drawable.e)
            else -> holder.rootLayout.setBackgroundResource(0)
        }

        // Image display
        when {
            // The first image is shown when the list is non-empty and its first entry is not
            // empty; otherwise the first video entry is tried the same way, and with neither the
            // view is hidden. Only index 0 is checked, so an empty first image falls through even
            // if later images exist.
            !note.noteImage.isNullOrEmpty() && note.noteImage!![0].isNotEmpty() -> {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(context).load(note.noteImage!![0]).into(holder.imageView)
                Log.d("jjjj", "note.noteImage: ${note.noteImage}")
            }
            !note.noteVideo.isNullOrEmpty() && note.noteVideo!![0].isNotEmpty() -> {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(context).load(note.noteVideo!![0]).into(holder.imageView)
            }
            else -> holder.imageView.visibility = View.GONE
        }

        // Reminder and attachment icons
        holder.flagIcon.visibility = when {
            // The flag and share icons appear only off the reminder screen, when reminderDate or
            // document, respectively, is non-empty.
            note.reminderDate.isNullOrEmpty() -> View.GONE
            context is ReminderActivity -> View.GONE
            else -> View.VISIBLE
        }

        holder.shareIcon.visibility = when {
            note.document.isNullOrEmpty() -> View.GONE
            context is ReminderActivity -> View.GONE
            else -> View.VISIBLE
        }

        // Pin & Favorite icons
        if (note.isPin) {
            // isPin drives lockIcon with R.drawable.n1, and isFavorite drives starView below; both
            // stay hidden on the reminder screen.
            holder.lockIcon.visibility =
                if (context is ReminderActivity) View.GONE else {
                    holder.lockIcon.setImageResource(R.drawable.n1)
                    View.VISIBLE
                }
        } else {
            holder.lockIcon.visibility = View.GONE
        }

        if (note.isFavorite) {
            holder.starView.visibility =
                if (context is ReminderActivity) View.GONE else {
                    holder.starView.setImageResource(R.drawable.g1)
                    View.VISIBLE
                }
        } else {
            holder.starView.visibility = View.GONE
        }

        // Reminder time
        holder.repeatLayout.visibility = View.GONE
        // Reset before the cache lookup, so a recycled holder does not keep the previous note's
        // reminder label.
        holder.labelView.visibility = View.GONE
        holder.dateView.text = ""

        val noteId = note.id
        // A non-null cached string is used at once; a missing key and a stored null both start
        // findNextReminder.
        val cachedTime = nextReminderTimes[noteId]

        if (cachedTime != null) {
            holder.repeatLayout.visibility = View.VISIBLE
            holder.labelView.text = cachedTime
            holder.labelView.visibility = View.VISIBLE
            holder.dateView.text = note.repeatValue ?: "No Repeat"
        } else {
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // Runs in lifecycleScope, so the lookup is cancelled with the screen, and the
                // cache is written on the main thread after the IO fetch returns.
                val nextReminderTime = findNextReminder(noteId)
                if (nextReminderTime != null) {
                    nextReminderTimes[noteId] = nextReminderTime
                    withContext(Dispatchers.Main) {
                        // The holder may have been rebound to another note, or detached, while the
                        // lookup ran. bindingAdapterPosition is then another row's index or
                        // NO_POSITION (-1), so getOrNull gives a different id or null and the
                        // update is skipped. The result stays cached for the next bind.
                        if (notes.getOrNull(holder.bindingAdapterPosition)?.id != noteId) return@withContext
                        holder.repeatLayout.visibility = View.VISIBLE
                        holder.labelView.text = nextReminderTime
                        holder.labelView.visibility = View.VISIBLE
                        holder.dateView.text = note.repeatValue ?: "No Repeat"
                    }
                } else {
                    // No future reminder: the row's reminder views are hidden, including dateView,
                    // which the repeat block may have shown.
                    nextReminderTimes[noteId] = null
                    withContext(Dispatchers.Main) {
                        if (notes.getOrNull(holder.bindingAdapterPosition)?.id != noteId) return@withContext
                        holder.labelView.visibility = View.GONE
                        holder.dateView.visibility = View.GONE
                        holder.repeatLayout.visibility = View.GONE
                        holder.dateView.text = "No Repeat"
                    }
                }
            }
        }

        // Date & time
        val day = AppUtils.formatDate(note.day, "EEE", "EEEE")
        // The reminder screen shows only the time. Other screens put the value of
        // AppUtils.formatDate(note.day, "EEE", "EEEE") before it, separated by two spaces.
        holder.timeView.text = if (context is ReminderActivity)
            note.time
        else
            "$day  ${note.time}"

        // The saved date pattern, or dd/MM/yyyy when none is stored, formats note.date for
        // dayView.
        val savedPattern = AppUtils.getString2("selecteddateformat", "dd/MM/yyyy")
        holder.dayView.text = AppUtils.formatDateAuto(note.date, savedPattern.toString())

        // Click listeners
        holder.rootLayout.setOnClickListener { onItemClick(note) }
        // Listeners are set on every bind and capture this note, so a recycled holder acts on the
        // note it now shows. spannableContent is passed so the PDF menu row can set the row's text
        // again.
        holder.editIcon.setOnClickListener {
            showPopupMenu(note, holder, spannableContent, it)
        }

        // Locked note
        holder.pinIcon.visibility = if (note.isLock) View.VISIBLE else View.GONE
        // A locked note shows its badges and hides content, tags and editIcon, so the popup menu
        // cannot be opened from a locked row.
        holder.reminderLayout.visibility = if (note.isLock) View.VISIBLE else View.GONE
        holder.contentView.visibility = if (note.isLock) View.GONE else View.VISIBLE
        holder.tagLayout.visibility = if (note.isLock) View.GONE else View.VISIBLE
        holder.editIcon.visibility = if (note.isLock) View.GONE else View.VISIBLE

    }
    /**
     * A tap selects or deselects when the host screen is in selection mode, judged by whether its
     * selection bar is visible; otherwise it opens the note. Home and private use toggleSelection,
     * and the reminder screen uses toggleReminderSelection.
     */
    private fun onItemClick(note: NotesModel) {

        if (context is HomeActivity && (context).homeBinding.selectionLayout.visibility == View.VISIBLE) {
            toggleSelection(note)
        }

        else if (context is PrivateActivity && (context).binding.footerLayout.visibility == View.VISIBLE) {
            toggleSelection(note)
        }

        else if (context is ReminderActivity && (context).reminderBinding.bottomLayout.visibility == View.VISIBLE) {
            toggleReminderSelection(note)
        } else {
            // Locked notes go to the pin or the pattern screen depending on
            // AppUtils.isPinPassword(). The extra key here is "noteId", while the detail intent
            // below uses "noteid"; keys are case-sensitive and must match what each target reads.
            if (note.isLock) {
                if (AppUtils.isPinPassword()) {
                    val intent = Intent(context, ForgetPasswordActivity::class.java)
                    intent.putExtra("noteId", note.id)
                    context.startActivity(intent)
                    (context as? Activity)?.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
                } else {
                    val intent = Intent(context, ForgetPatternLockActivity::class.java)
                    intent.putExtra("noteId", note.id)
                    context.startActivity(intent)
                    (context as? Activity)?.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
                }
            } else {
                val intent = Intent(context, NoteDetailActivity::class.java)
                intent.putExtra("noteid", note.id)
                intent.putExtra("categoryid", note.categoryId)
                // Opening from the private screen or opening a private note both set
                // isFromPrivate.
                intent.putExtra("isFromPrivate", (context is PrivateActivity) || note.isPrivate)
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
            }
        }
    }

    /**
     * Same as getSelectedCount.
     */
    fun getSelectionSize(): Int {
        return selectedNotes.size
    }

    /**
     * The set's insertion order decides which note is first; null when nothing is selected.
     */
    fun getFirstSelected(): NotesModel? {
        return selectedNotes.firstOrNull()
    }


    /**
     * Returns the earliest reminder string for the note that parses as dd/MM/yyyy hh:mm a and lies
     * after now, or null when the list is empty or none qualify. The string is returned as stored,
     * not reformatted. Of entries at 09:00 AM earlier today and at 06:30 PM and 07:00 PM later
     * today, 06:30 PM is returned.
     */
    private suspend fun findNextReminder(
        noteId: Long
    ): String? {
        // 1. Fetch current reminders
        val currentReminders = withContext(Dispatchers.IO) {
            // The fetch runs on the IO dispatcher, and the rest of the method resumes on the
            // caller's dispatcher.
            noteViewModel.getCategorySuspend(noteId)
        }

        // 2. Define Date Format and Current Time
        val format = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
        // hh with a is a 12-hour clock, and the AM/PM marker is matched in the device locale.
        // Strings whose marker does not parse in that locale throw and are skipped by the catch
        // below.
        val now = Calendar.getInstance().time

        // 3. Filter and parse only future reminders
        val futureReminders = currentReminders.mapNotNull { reminder ->
            try {
                val parsed = format.parse(reminder.reminderDateTime)
                if (parsed != null && parsed.after(now)) reminder.reminderDateTime else null
            } catch (e: Exception) {
                null // Skip invalid date formats
            }
        }

        // 4. Find the earliest reminder time
        return futureReminders.minByOrNull { reminderStr ->
            format.parse(reminderStr)?.time ?: Long.MAX_VALUE
        }
    }

    /**
     * Shows the per-note menu beside the tapped editIcon and wires each of its rows. The keyboard
     * is hidden first, and context is cast to Activity for currentFocus and resources.
     */
    private fun showPopupMenu(
        note: NotesModel,
        holder: NoteViewHolder,
        spannableContent: Spannable,
        view: View
    ) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view1 = (context as Activity).currentFocus
        view1?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.d2, null)
        val screenWidth = context.resources.displayMetrics.widthPixels
        // WRAP_CONTENT is -2, so on a 1080 px screen min(810, -2) is -2 and the window wraps its
        // content.
        val popupWidth = screenWidth * 3 / 4

        val popupWindow = PopupWindow(
            popupView,
            min(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT),
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )


        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // The inflated view has not been measured yet, so this is 0 and y is the anchor's bottom
        // edge: an anchor at screen y 600 with height 48 gives 648.
        val popupHeight = popupView.measuredHeight

        val x = location[0]
        val y = location[1] + view.height - popupHeight

        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // m8 is hidden on every screen; the private-screen block repeats it.
        popupView.findViewById<RelativeLayout>(R.id.m8).visibility = View.GONE


        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)


        // On the private screen x8, which clears isPrivate, is shown. The rows wired below to the
        // favourite toggle (u8), lock (w8), copy (l8), move (c8), category (g8), PDF (r8), widget
        // (Y7) and the private dialog (D8) are hidden there, as is m8.
        if (context is PrivateActivity) {
            popupView.findViewById<RelativeLayout>(R.id.x8).visibility = View.VISIBLE

            popupView.findViewById<RelativeLayout>(R.id.u8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.w8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.m8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.l8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.c8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.g8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.r8).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.Y7).visibility = View.GONE
            popupView.findViewById<RelativeLayout>(R.id.D8).visibility = View.GONE
        }


        // Labels and icons are chosen from the note's current isFavorite, isPin and isLock values.
        if (note.isFavorite) {
            popupView.findViewById<TextView>(R.id.pb).text = (context as Activity).resources.getText(R.string.Z2)
            popupView.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.g1)

        } else {
            popupView.findViewById<TextView>(R.id.pb).text = (context as Activity).resources.getText(R.string.h)
            popupView.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.H0)

        }
        if (note.isPin) {
            popupView.findViewById<TextView>(R.id.Xa).text = (context as Activity).resources.getText(R.string.f3)

            popupView.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.n1)
        } else {
            popupView.findViewById<TextView>(R.id.Xa).text = (context as Activity).resources.getText(R.string.R1)

            popupView.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.X0)
        }

        if (note.isLock) {
            popupView.findViewById<TextView>(R.id.Ta).text = (context as Activity).resources.getText(R.string.d3)

            popupView.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.m1)
        } else {
            popupView.findViewById<TextView>(R.id.Ta).text = (context as Activity).resources.getText(R.string.a1)

            popupView.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.V0)
        }


        // Pin toggle. After unpinning, the list is re-sorted pinned first, then by newest
        // timeInMillis: pinned A at 100 with unpinned B at 300 and C at 200 gives A, B, C. It then
        // goes through updateNotes, which also clears the reminder cache; pinning does not re-sort
        // here.
        popupView.findViewById<RelativeLayout>(R.id.C8).setOnClickListener {
            popupWindow.dismiss()

            note.isPin = !note.isPin

            noteViewModel.saveNoteOnly(note, note.categoryId)

            val wasSelected = selectedNotes.contains(note)
            if (!note.isPin) {
                notes = notes.sortedWith(
                    compareByDescending<NotesModel> { it.isPin }
                        .thenByDescending { it.timeInMillis }
                )
                updateNotes(notes)
            }
            // Restore selection if it was previously selected
            if (wasSelected) {
                selectedNotes.add(note)
            }

            notifyDataSetChanged()

        }
        // Clears isPrivate and saves; the row is not removed from this list here.
        popupView.findViewById<RelativeLayout>(R.id.x8).setOnClickListener {
            note.isPrivate = false
            noteViewModel.saveNoteOnly(note, note.categoryId)
            popupWindow.dismiss()
        }


        popupView.findViewById<RelativeLayout>(R.id.g8).setOnClickListener {
            showConfirmDialog(note)
            popupWindow.dismiss()
        }

        popupView.findViewById<RelativeLayout>(R.id.c8).setOnClickListener {
            showMoveDialog(note)
            popupWindow.dismiss()
        }

        popupView.findViewById<RelativeLayout>(R.id.D8).setOnClickListener {
            showFavoriteDialog(note)
            popupWindow.dismiss()
        }

        // Flips isFavorite directly and saves. Unlike D8, this does not touch isPrivate or remove
        // the row.
        popupView.findViewById<RelativeLayout>(R.id.u8).setOnClickListener {
            popupWindow.dismiss()
            val wasSelected = selectedNotes.contains(note)
            note.isFavorite = !note.isFavorite
            noteViewModel.saveNoteOnly(note, note.categoryId)
            if (wasSelected) {
                selectedNotes.add(note)
            }
            notifyDataSetChanged()
        }

        // Only opens the confirm dialog; the deletion itself waits for confirmDelete.
        popupView.findViewById<RelativeLayout>(R.id.j8).setOnClickListener {
            popupWindow.dismiss()
            showDeleteDialog(note)
            notifyDataSetChanged()
        }
        // Passes the note id as a String under "adapterValue" and closes the popup after the
        // activity is started.
        popupView.findViewById<RelativeLayout>(R.id.Y7).setOnClickListener {
            val intent = Intent(context, WidgetActivity::class.java)
            intent.putExtra("ISFROMNOTEADAPTER", true)
            intent.putExtra("adapterValue", note.id.toString())
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)

            popupWindow.dismiss()
        }
        // Exports the note as a PDF directly, without the share dialog. The row's text is set
        // again from the spannableContent captured at bind time.
        popupView.findViewById<RelativeLayout>(R.id.r8).setOnClickListener {
            popupWindow.dismiss()
            val title = Html.fromHtml(note.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
            val content = HtmlUtils.fromHtml(note.notes) as Spannable
            holder.contentView.setText(spannableContent, TextView.BufferType.SPANNABLE)
            sharePdf(title, content, context)
        }
        popupView.findViewById<RelativeLayout>(R.id.L8).setOnClickListener {
            popupWindow.dismiss()
            showShareOptions(note)
        }

        // When getLockPasscode returns an empty string, the passcode screen is launched with this
        // note's id through ActivityResultHelper, or not at all if its instance is null, and the
        // flag stays unchanged. Otherwise isLock flips at once, and unlocking on the private
        // screen also sets isPrivate.
        popupView.findViewById<RelativeLayout>(R.id.w8).setOnClickListener {
            val passCode = AppUtils.getLockPasscode()
            if (passCode == "") {
                val intent = Intent(context, NotesPinLockActivity::class.java)
                intent.putExtra("isFromAdapter", true)
                intent.putExtra("noteId", note.id)
                ActivityResultHelper.instance?.launch(intent)
                (context as? Activity)?.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)

            } else {
                note.isLock = !note.isLock
                if (context is PrivateActivity && !note.isLock) {
                    note.isPrivate = true
                }

                noteViewModel.saveNoteOnly(note, note.categoryId)
                notifyDataSetChanged()
            }

            popupWindow.dismiss()
        }


        // copyNote and then clearAllNotes are called on the view model before the toast is shown.
        popupView.findViewById<RelativeLayout>(R.id.l8).setOnClickListener {
            popupWindow.dismiss()
            noteViewModel.copyNote(note)
            noteViewModel.clearAllNotes()
            Toast.makeText(context, (context as Activity).resources.getString(R.string.o1), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Four-way share picker with "text" preselected. selectedOption lives in this call and is read
     * when done is tapped. The pro badge shows for users who are not premium, and the image option
     * checks premium again on done.
     */
    private fun showShareOptions(note: NotesModel) {
        val dialog = Dialog(context, R.style.d)
        dialog.setContentView(R.layout.a2)

        // Dialog width depends on a boolean resource
        val isTabletLayout = dialog.context.resources.getBoolean(R.bool.a)

        // R.bool.a picks wrap-content width when true and full width otherwise.
        dialog.window?.setLayout(
            if (isTabletLayout) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val radioText = dialog.findViewById<ImageView>(R.id.T2)
        val radioPdf = dialog.findViewById<ImageView>(R.id.y2)
        val radioImage = dialog.findViewById<ImageView>(R.id.M2)
        val radioTxt = dialog.findViewById<ImageView>(R.id.V2)

        val textLayout = dialog.findViewById<LinearLayout>(R.id.C6)
        val pdfLayout = dialog.findViewById<LinearLayout>(R.id.i6)
        val imageLayout = dialog.findViewById<LinearLayout>(R.id.s6)
        val txtLayout = dialog.findViewById<LinearLayout>(R.id.D6)

        val done = dialog.findViewById<TextView>(R.id.Va)
        val cancel = dialog.findViewById<TextView>(R.id.Ja)
        val proImage = dialog.findViewById<ImageView>(R.id.L2)

        if (AppUtils.isPremiumUser(context)) {
            proImage.visibility = View.GONE
        } else {
            proImage.visibility = View.VISIBLE
        }
        var selectedOption = "text"

        // Marks exactly one radio image with r0 and the rest with l1, and records the choice.
        val selectOption = { option: String ->
            selectedOption = option
            radioText.setImageResource(if (option == "text") R.drawable.r0 else R.drawable.l1)
            radioPdf.setImageResource(if (option == "pdf") R.drawable.r0 else R.drawable.l1)
            radioImage.setImageResource(if (option == "image") R.drawable.r0 else R.drawable.l1)
            radioTxt.setImageResource(if (option == "txt") R.drawable.r0 else R.drawable.l1)
        }

        // Default selection
        selectOption("text")

        textLayout.setOnClickListener { selectOption("text") }
        pdfLayout.setOnClickListener { selectOption("pdf") }
        imageLayout.setOnClickListener { selectOption("image") }
        txtLayout.setOnClickListener { selectOption("txt") }

        done.setOnClickListener {
            shareSelectedOption(selectedOption, note, dialog)
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * Runs the chosen share and then dismisses the dialog in every case, including when sharing
     * failed or the unlock dialog was shown instead.
     */
    private fun shareSelectedOption(
        selectedOption: String,
        note: NotesModel,
        dialog: Dialog
    ) {


        when (selectedOption) {
            "text" -> {
                // Handle text share
                val i = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Title and body are flattened from HTML to plain text and joined with a blank
                    // line.
                    val title = Html.fromHtml(note.title, Html.FROM_HTML_MODE_COMPACT).toString()
                    val content = HtmlUtils.fromHtml(note.notes).toString()
                    val fullText = title + "\n\n" + content
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, fullText)
                }

                val chooser = Intent.createChooser(i, null)
                context.startActivity(chooser)
                AdsManager.adsPaused = true
            }

            "image" -> {
                // Premium users get a screenshot saved and scanned into the media store, and the
                // share starts from the scan callback. Others see the unlock dialog, whose
                // ScreenshotShareListener is given this adapter.
                if (AppUtils.isPremiumUser(context)) {
                    try {
                        val bitmap = captureScreen()
                        // captureScreen gives null when context is not an Activity, and then
                        // nothing is shared.
                        if (bitmap != null) {
                            // Save image to file, then share it once scanned
                            val file = saveBitmapImage(bitmap)
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(file.absolutePath),
                                arrayOf("image/png")
                            ) { _, _ ->
                                onImageScanned(file)
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "Failed to create screenshot", Toast.LENGTH_SHORT)
                            .show()
                        Log.e("Share", "Error sharing image", e)
                    }
                } else {
                    AppUtils.showUnlockDialog(
                        context as Activity,
                        ScreenshotShareListener(this),
                        AppUtils.UnlockType.SCREENSHOT
                    )
                }
            }

            "pdf" -> {
                // Share as PDF
                val title = Html.fromHtml(note.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
                // Same as the PDF menu row; adsPaused is set here as well as inside sharePdf.
                val content = HtmlUtils.fromHtml(note.notes) as Spannable
                sharePdf(title, content, context)
                AdsManager.adsPaused = true
            }

            "txt" -> {
                // Share as TXT
                try {
                    val title = Html.fromHtml(note.title, Html.FROM_HTML_MODE_COMPACT).toString()
                    val content = HtmlUtils.fromHtml(note.notes).toString()
                    val textContent = "$title\n\n$content"

                    // The saved file is shared through FileProvider with authority
                    // packageName.fileprovider. That authority must match the provider declared
                    // for the app and cover this folder, or getUriForFile throws and the catch
                    // shows the failure toast.
                    val txtFile = saveTextFile(textContent)
                    Toast.makeText(context, "Text file saved at: ${txtFile.absolutePath}", Toast.LENGTH_LONG).show()

                    val uri = FileProvider.getUriForFile(
                        context,
                        "${(context as Activity).packageName}.fileprovider",
                        txtFile
                    )

                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    val chooser = Intent.createChooser(shareIntent, null)
                    context.startActivity(chooser)
                    AdsManager.adsPaused = true
                } catch (e: Exception) {
                    Toast.makeText(context, "Failed to create text file", Toast.LENGTH_SHORT).show()
                    Log.e("Share", "Error sharing text file", e)
                }
            }
        }


        dialog.dismiss()
    }

    /**
     * MediaScannerConnection may call back off the main thread, so the share is posted to the UI
     * thread. A context that is not an Activity drops it.
     */
    private fun onImageScanned(imageFile: File) {
        (context as? Activity)?.runOnUiThread {
            shareImage(imageFile)
        }
    }

    /**
     * Shares the PNG through FileProvider with read access granted on the intent. It also grants
     * that access to each package queryIntentActivities returns for the chooser intent.
     */
    private fun shareImage(imageFile: File) {
        Toast.makeText(context, context.getString(R.string.J0), Toast.LENGTH_LONG).show()

        val uri = FileProvider.getUriForFile(
            context,
            (context as Activity).packageName + ".fileprovider",
            imageFile
        )

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooser = Intent.createChooser(shareIntent, "Share image using")


        val resInfoList = context.packageManager.queryIntentActivities(
            chooser,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        context.startActivity(chooser)
        AdsManager.adsPaused = true
    }


    /**
     * Same widget step as in deleteSelected. The stored list is read and written back, and
     * CalenderL1 gets a DELETE_NOTE broadcast with the note id and its widget id, or -1 when no
     * widget shows the note.
     */
    private fun updateWidgets(noteId: Long) {
        val widgets: ArrayList<NoteWidgetInfo> = MySharedPreferences.getWidgetsArrayList(context)
        MySharedPreferences.saveWidgetsArrayList(context, widgets)

        val intent = Intent(context, CalenderL1::class.java).apply {
            action = "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE"
            putExtra("noteId", noteId)
            putExtra("appWidgetId", widgets.find { it.noteId == noteId }?.widgetId ?: -1)
        }
        context.sendBroadcast(intent)
    }
    /**
     * Cancels a note's alarm by rebuilding its PendingIntent. FLAG_NO_CREATE returns an existing
     * match or null. Extras do not count in the match, so only the receiver and the request code
     * must agree with the ones used when the alarm was set.
     */
    private fun cancelReminder(context: Context, note: NotesModel) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            putExtra("remindernoteId", note.id)
        }

        // Parse reminder time (e.g., "08:00 AM") into milliseconds
        val timeStr = note.reminderTime
        // A null or unparseable reminderTime gives 0L. hh:mm a carries no seconds, so timeMillis %
        // 1000 is 0 and requestCode is note.id * 1000, for example 42000 for id 42. toInt keeps
        // the low 32 bits, so ids above 2147483 wrap.
        val timeMillis = try {
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            timeFormat.parse(timeStr)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }

        // Generate the same request code
        val requestCode = (note.id * 1000 + (timeMillis % 1000)).toInt()

        // Get the existing PendingIntent
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )

        // Cancel if exists
        pendingIntent?.let {
            // Both the alarm and the PendingIntent itself are cancelled, so a later FLAG_NO_CREATE
            // lookup with the same code finds nothing.
            alarmManager.cancel(it)
            it.cancel()
            Log.d("Reminder", "Reminder cancelled for noteId: ${note.id}, requestCode: $requestCode")
        } ?: run {
            Log.d("Reminder", "No matching PendingIntent found for cancellation")
        }
    }

    /** Home's "Move": archives the selected notes, as the card menu's move row does for one note. */
    fun moveSelected() = markSelectedHidden()

    /** Leaves selection mode: the selection is dropped and the rows redrawn. */
    fun refreshList() = clearSelectedNotes()

    /**
     * Forwards to clearSelectedNotes, as refreshList and clearSelection do.
     */
    fun exitSelectionMode() = clearSelectedNotes()

    fun clearSelection() = clearSelectedNotes()

    /**
     * Forwards to deleteSelected, including its reminder and widget steps.
     */
    fun deleteSelectedNotes() = deleteSelected()

    /** Empties the list, so that no rows of the previous day stay while the next day loads. */
    fun reset() = updateNotes(emptyList())

    /** The share-as-image steps that ScreenshotShareListener runs once a reward is granted. */
    internal fun captureScreenFromAdapter() = captureScreen()

    /**
     * Forwards to saveBitmapImage, so it writes to Download/Notes/images and may throw
     * IOException.
     */
    internal fun saveBitmapFromAdapter(bitmap: Bitmap) = saveBitmapImage(bitmap)
}

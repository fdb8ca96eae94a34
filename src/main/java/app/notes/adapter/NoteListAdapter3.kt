/*
 * Shows a list of notes in a RecyclerView and runs the per-note actions from each row's popup
 * menu. The list comes from a LiveData observed in init, and updateNotes or removeNote can also
 * replace it locally. bindNote fills each row from its NotesModel, strips layout markup from the
 * HTML preview, and wires a menu icon that builds a fresh PopupWindow on every tap. The menu
 * actions change the model's flags and save them through NoteViewModel, delete or copy the note,
 * open other screens, or export the note to a PDF file. Archive and private changes first ask for
 * confirmation in a Dialog, then reset the host activity's header or selection layout.
 */
package app.notes.adapter

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Dialog.SelectCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.selectionLayout
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PdfNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.ReminderActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SearchNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.NotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import utils.HtmlUtils
import helper.ActivityResultHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * One instance serves a single layout for every row, because getItemViewType always returns the
 * constructor's viewType. The context is used to start activities, show dialogs and get system
 * services, and some actions cast it to specific activity types.
 */
class NoteListAdapter3(
    notesLiveData: LiveData<List<NotesModel>>,
    private val context: Context,
    private val noteViewModel: NoteViewModel,
    private val viewType: Int
) : RecyclerView.Adapter<NoteListAdapter3.NoteViewHolder>() {

    /**
     * Receives a tap on a whole row. The menu icon has its own handlers and does not go through
     * this listener.
     */
    interface OnNoteClickListener {
        fun onNoteClick(model: NotesModel)
    }

    /**
     * Stays null until setOnNoteClickListener is called, and until then row taps do nothing.
     */
    private var listener: OnNoteClickListener? = null
    /**
     * The list the adapter shows now. Each LiveData emission, updateNotes and removeNote replace
     * it as a whole, so it is never edited in place.
     */
    private var notes: List<NotesModel> = emptyList()
    /**
     * Notes that bindNote draws with the selected background. In this class, entries are added
     * only by the category dialog, when the note was already in the set before the dialog opened.
     */
    private val selectedNotes = mutableSetOf<NotesModel>()

    /**
     * Every LiveData emission replaces the list and redraws all rows. If the context is a
     * LifecycleOwner, the observer follows that lifecycle; otherwise it is registered with
     * observeForever and has no owner.
     */
    init {
        val observer = Observer<List<NotesModel>> { noteList ->
            notes = noteList
            notifyDataSetChanged()
        }
        val owner = context as? LifecycleOwner
        if (owner != null) notesLiveData.observe(owner, observer) else notesLiveData.observeForever(observer)
    }

    /**
     * Looks up all the row's views once per holder, by resource id. Some names differ from their
     * ids: moreIcon shows the favorite state, starIcon the pin, and tagLayout the locked marker.
     */
    class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(ResourceIds.noteTitle)
        val colorLayout = view.findViewById<LinearLayout>(ResourceIds.noteContainer)
        val bodyView = view.findViewById<TextView>(ResourceIds.noteContent)
        val timeView = view.findViewById<TextView>(ResourceIds.noteTime)
        val dateView = view.findViewById<TextView>(ResourceIds.noteDate)
        val reminderView = view.findViewById<TextView>(ResourceIds.reminderText)
        val moreIcon = view.findViewById<ImageView>(ResourceIds.favoriteIcon)
        val menuIcon = view.findViewById<ImageView>(ResourceIds.menuIcon)
        val starIcon = view.findViewById<ImageView>(ResourceIds.pinIcon)
        val tagLayout = view.findViewById<LinearLayout>(ResourceIds.lockedLayout)
        val lockIcon = view.findViewById<ImageView>(ResourceIds.lockIcon)
        val thumbnailView = view.findViewById<ShapeableImageView>(ResourceIds.noteThumbnail)
        val reminderLayout = view.findViewById<LinearLayout>(ResourceIds.reminderLayout)
        val footerView = view.findViewById<TextView>(ResourceIds.repeatText)
    }

    /**
     * viewType 0 inflates the card layout, and any other value inflates the list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val layoutId = if (viewType == 0) XmlIds.itemNoteCard else XmlIds.itemNoteList
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return NoteViewHolder(view)
    }

    fun setOnNoteClickListener(listener: OnNoteClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = notes.size

    override fun getItemViewType(position: Int) = viewType

    override fun onBindViewHolder(holder: NoteViewHolder, i: Int) = bindNote(holder, i)

    /**
     * Rows are recycled, so every visual property is set in both branches here. Otherwise a row
     * could keep an icon, background or thumbnail left over from the note it showed before.
     */
    fun bindNote(holder: NoteViewHolder, i: Int) {
        val noteModel = notes[i]

        // A null or blank title shows the "untitled" string instead; content follows the same rule
        // below with "no content".
        val title = noteModel.title.let { if (it.isNullOrBlank()) context.getString(StringIds2.untitled) else it }
        val titleHtml = HtmlUtils.fromHtml(title)
        holder.titleView.text = titleHtml

        var content = noteModel.notes.let { if (it.isNullOrBlank()) context.getString(StringIds2.noContent) else it }
        // Removes alignment styles and div and span tags so the preview shows inline text only.
        // For example, `<div style="text-align:center;">Hi</div>` first becomes `<div
        // style="">Hi</div>` and then just `Hi`.
        content = content.replace(Regex("text-align:\\s*(left|center|right);?"), "")
        content = content.replace(Regex("</?div[^>]*>"), "")
        content = content.replace(Regex("</?span[^>]*>"), "")
        val contentHtml = HtmlUtils.fromHtml(content) as Spannable
        holder.bodyView.setText(contentHtml, TextView.BufferType.SPANNABLE)
        holder.bodyView.setLineSpacing(10f, 1.0f)

        // The selected background takes priority. When a note is not selected, card rows get the
        // note background and list rows get none (resource 0).
        if (selectedNotes.contains(noteModel)) {
            holder.colorLayout.setBackgroundResource(DrawableIds.bgNoteSelected)
        } else {
            if (viewType == 0) {
                holder.colorLayout.setBackgroundResource(DrawableIds.bgNote)
            } else {
                holder.colorLayout.setBackgroundResource(0)
            }
        }

        val images = noteModel.noteImage
        val videos = noteModel.noteVideo

        // The first image takes priority over the first video. A list whose first entry is an
        // empty string counts as having no media, and the thumbnail is hidden.
        when {
            !images.isNullOrEmpty() && images[0].isNotEmpty() -> {
                holder.thumbnailView.visibility = View.VISIBLE
                Glide.with(context).load(images[0]).into(holder.thumbnailView)
            }

            !videos.isNullOrEmpty() && videos[0].isNotEmpty() -> {
                holder.thumbnailView.visibility = View.VISIBLE
                Glide.with(context).load(videos[0]).into(holder.thumbnailView)
            }

            else -> {
                holder.thumbnailView.visibility = View.GONE
            }
        }

        if (noteModel.isPin) {
            holder.starIcon.setImageResource(DrawableIds.icPinned)
            holder.starIcon.visibility = View.VISIBLE
        } else {
            holder.starIcon.visibility = View.GONE
        }

        if (noteModel.isFavorite) {
            holder.moreIcon.visibility = View.VISIBLE
            holder.moreIcon.setImageResource(DrawableIds.icFavorited)
        } else {
            holder.moreIcon.visibility = View.GONE
        }

        // The reminder strip appears only when date, time and repeat value are all non-null, and
        // the text is the date and time joined by a space.
        if (noteModel.reminderDate != null && noteModel.reminderTime != null && noteModel.repeatValue != null) {
            holder.reminderView.text = noteModel.reminderDate + " " + noteModel.reminderTime
            holder.reminderView.visibility = View.VISIBLE
            holder.reminderLayout.visibility = View.VISIBLE
            holder.footerView.text = noteModel.repeatValue
        } else {
            holder.reminderLayout.visibility = View.GONE
        }

        var dayValue = AppUtils.formatDate(noteModel.day, "EEE", "EEEE")
        // The day and the time are joined by a tab character to fill the time line.
        var colonValue = dayValue + "\t" + noteModel.time
        holder.timeView.text = colonValue

        // The date pattern comes from the stored "selecteddateformat" value and falls back to
        // dd/MM/yyyy.
        var dateValue = AppUtils.formatDateAuto(noteModel.date, AppUtils.getString2("selecteddateformat", "dd/MM/yyyy").toString())
        holder.dateView.text = dateValue

        holder.itemView.setOnClickListener { listener?.onNoteClick(noteModel) }

        // The popup view is inflated fresh on each tap, so its labels always match the note's
        // current pin, favorite and lock flags.
        holder.menuIcon.setOnClickListener { view ->
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(XmlIds.popupNoteMenu, null)

            // The labels are set before the measure below, so width and height count their text.
            if (noteModel.isFavorite) {
                popupView.findViewById<TextView>(ResourceIds.favoriteText).text = context.resources.getText(StringIds2.removeFromFavorite)
                popupView.findViewById<ImageView>(ResourceIds.favoriteIcon).setImageResource(DrawableIds.icFavorited)
            } else {
                popupView.findViewById<TextView>(ResourceIds.favoriteText).text = context.resources.getText(StringIds2.addToFavorite)
                popupView.findViewById<ImageView>(ResourceIds.favoriteIcon).setImageResource(DrawableIds.icFavorite)
            }

            if (noteModel.isPin) {
                popupView.findViewById<TextView>(ResourceIds.pinText).text = context.resources.getText(StringIds2.unpin)
                popupView.findViewById<ImageView>(ResourceIds.pinIcon).setImageResource(DrawableIds.icPinned)
            } else {
                popupView.findViewById<TextView>(ResourceIds.pinText).text = context.resources.getText(StringIds2.pin)
                popupView.findViewById<ImageView>(ResourceIds.pinIcon).setImageResource(DrawableIds.icPin)
            }

            if (noteModel.isLock) {
                popupView.findViewById<TextView>(ResourceIds.lockText).text = context.resources.getText(StringIds2.unlock)
                popupView.findViewById<ImageView>(ResourceIds.lockIcon).setImageResource(DrawableIds.icUnlock)
            } else {
                popupView.findViewById<TextView>(ResourceIds.lockText).text = context.resources.getText(StringIds2.lock)
                popupView.findViewById<ImageView>(ResourceIds.lockIcon).setImageResource(DrawableIds.icLock)
            }

            // The popup's width is limited to three quarters of the screen, and its height is left
            // free. For example, a 1080-pixel-wide screen allows a popup of up to 810 pixels.
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            popupView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth * 3 / 4, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val width = popupView.measuredWidth

            val popupWindow = PopupWindow(popupView, width, WindowManager.LayoutParams.WRAP_CONTENT, true)

            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val popupHeight = popupView.measuredHeight
            // Lines up the popup's bottom edge with the anchor's bottom edge. For example, with an
            // anchor top of 1500, an anchor height of 60 and a popup height of 700, y is 1500 + 60
            // − 700 = 860.
            val yOffset = location[1] + view.height - popupHeight
            val x = location[0]
            // A focusable popup that can be touched outside closes on an outside tap or on back.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, yOffset)

            // Flips the pin flag and saves it. Only when the note has just been unpinned is the
            // current list re-sorted and swapped in through updateNotes.
            popupView.findViewById<RelativeLayout>(ResourceIds.pinOption).setOnClickListener {
                popupWindow.dismiss()
                noteModel.isPin = !noteModel.isPin
                noteViewModel.saveNoteOnly(noteModel, noteModel.categoryId)

                if (!noteModel.isPin) {
                    // Pinned notes first, then newest id first
                    val pinComparator = compareByDescending<NotesModel> { it.isPin }
                    // For example, pinned ids 3 and 9 and unpinned ids 5 and 8 sort as 9, 3, 8, 5.
                    val finalComparator = pinComparator.thenByDescending { it.id }
                    val sortedList = notes.sortedWith(finalComparator)
                    updateNotes(sortedList)
                }
                notifyDataSetChanged()
            }

            // Flips the favorite flag, saves it and redraws the rows so the heart icon follows.
            popupView.findViewById<RelativeLayout>(ResourceIds.favoriteOption).setOnClickListener{
                popupWindow.dismiss()
                noteModel.isFavorite = !noteModel.isFavorite

                noteViewModel.saveNoteOnly(noteModel, noteModel.categoryId)
                notifyDataSetChanged()
            }

            // Opens the detail screen and passes only the note id under the "noteid" key.
            popupView.findViewById<RelativeLayout>(ResourceIds.detailOption).setOnClickListener {
                popupWindow.dismiss()
                val intent = Intent(context, NoteDetailActivity::class.java)
                intent.putExtra("noteid", noteModel.id)
                context.startActivity(intent)
            }

            // The notes field is not changed here, so the deleted row stays visible until a new
            // list arrives through the observer or through updateNotes. The alarm lookup uses
            // request code id × 1000 (id 7 gives 7000), and FLAG_NO_CREATE returns null when no
            // alarm exists, so then nothing is cancelled.
            popupView.findViewById<RelativeLayout>(ResourceIds.deleteOption).setOnClickListener {
                popupWindow.dismiss()

                noteViewModel.deleteNote(noteModel)
                // The note's reminder alarm goes with it, as NotesAdapter.deleteNote cancels it
                PendingIntent.getBroadcast(context, (noteModel.id * 1000).toInt(), Intent(context, ReminderReceiver::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
                    ?.let { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it); it.cancel() }

                // The stored widget list is read so that the widget showing this note can be found
                // below.
                val widgetsArrayList = MySharedPreferences.getWidgetsArrayList(context)
                MySharedPreferences.saveWidgetsArrayList(context, widgetsArrayList)

                // Tell the calendar widget showing this note that it was deleted
                val intent = Intent(context, CalenderL1::class.java)
                // The calendar widget receiver tells this broadcast apart by its action string,
                // and the extras carry the note id and the widget id.
                intent.action = "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE"

                val noteId = noteModel.id
                val widget = widgetsArrayList.find { it.noteId == noteId }
                // The value is -1 when no saved widget has this note's id.
                val appWidgetId = widget?.widgetId ?: -1

                intent.putExtra("noteId", noteId)
                intent.putExtra("appWidgetId", appWidgetId)

                context.sendBroadcast(intent)

                Toast.makeText(context, context.resources.getString(StringIds2.noteDeleted), 0).show()
                notifyDataSetChanged()
            }

            // Exports the note's raw title and HTML content. exportPdf parses the content itself.
            popupView.findViewById<RelativeLayout>(ResourceIds.pdfOption).setOnClickListener{
                popupWindow.dismiss()
                val toExport = noteModel.title
                val toExport2 = noteModel.notes
                val context: Context = context
                exportPdf(toExport, toExport2, context)
            }

            // Shares plain text made of the app name, the title and the raw note content, through
            // a chooser. adsPaused is set after the chooser starts.
            popupView.findViewById<RelativeLayout>(ResourceIds.shareOption).setOnClickListener{
                popupWindow.dismiss()
                val sendIntent = Intent()
                sendIntent.setAction("android.intent.action.SEND")
                sendIntent.putExtra(
                    "android.intent.extra.TEXT", context.resources.getString(StringIds2.appName)
                            + "\nTitle: " + noteModel.title + " \nContent: " + noteModel.notes
                )
                sendIntent.setType("text/plain")
                sendIntent.putExtra("android.intent.extra.TITLE", noteModel.title.toString())
                val shareIntent = Intent.createChooser(sendIntent, null)
                context.startActivity(shareIntent)
                AdsManager.adsPaused = true
            }

            // Does not change the note at once. It opens a confirmation dialog that calls
            // toggleLock.
            popupView.findViewById<RelativeLayout>(ResourceIds.privateOption).setOnClickListener{
                showToggleLockDialog(noteModel)
                popupWindow.dismiss()
            }

            // When getLockPasscode returns an empty string, the note is not changed here. Instead
            // the PIN screen is started with the note id, and only if ActivityResultHelper has a
            // launcher. Otherwise the isLock flag is flipped and saved right away.
            popupView.findViewById<RelativeLayout>(ResourceIds.lockOption).setOnClickListener{
                if (AppUtils.getLockPasscode() == "") {
                    val intent = Intent(context, NotesPinLockActivity::class.java)
                    intent.putExtra("noteId", noteModel.id)
                    val activityLauncher = ActivityResultHelper.getActivityLauncher()
                    activityLauncher?.launch(intent)
                } else {
                    noteModel.isLock = !noteModel.isLock
                    noteViewModel.saveNoteOnly(noteModel, noteModel.categoryId)
                    notifyDataSetChanged()
                }
                popupWindow.dismiss()
            }

            // The copy is made by the view model. The list here is not updated, so a new row shows
            // only when fresh data arrives.
            popupView.findViewById<RelativeLayout>(ResourceIds.copyOption).setOnClickListener{
                popupWindow.dismiss()
                noteViewModel.copyNote(noteModel)
                var copyMessage = context.resources.getString(StringIds2.noteCopied)
                Toast.makeText(context, copyMessage, 0).show()
            }

            // Opens the category picker, and the note's category changes only when a category is
            // picked.
            popupView.findViewById<RelativeLayout>(ResourceIds.categoryOption).setOnClickListener{
                showCategoryDialog(noteModel)
                popupWindow.dismiss()
            }

            // Asks for confirmation first, and toggleArchive runs only on confirm.
            popupView.findViewById<RelativeLayout>(ResourceIds.archiveOption).setOnClickListener{
                showArchiveDialog(noteModel)
                popupWindow.dismiss()
            }
        }
        // A locked row hides its body and menu icon, so its popup actions can't be reached from
        // this row until it is unlocked somewhere else.
        if (noteModel.isLock) {
            holder.lockIcon.visibility = View.VISIBLE
            holder.bodyView.visibility = View.GONE
            holder.menuIcon.visibility = View.GONE
        } else {
            holder.lockIcon.visibility = View.GONE
            holder.bodyView.visibility = View.VISIBLE
            holder.menuIcon.visibility = View.VISIBLE
        }
        holder.tagLayout.visibility = if (noteModel.isLock) View.VISIBLE else View.GONE
    }

    /**
     * The context must be a LifecycleOwner here, because the cast is not checked. The note's
     * current category id is passed in as the dialog's starting choice.
     */
    private fun showCategoryDialog(noteModel: NotesModel) {
        val wasSelected = selectedNotes.contains(noteModel)

        val dialog = SelectCategoryDialog(context, noteViewModel, context as LifecycleOwner, noteModel.categoryId)
        dialog.setPickListener(object : SelectCategoryDialog.CategoryPickListener {
            // Saves the chosen category and redraws the rows. wasSelected is captured before the
            // dialog opens, and if it was true the note is put back into selectedNotes.
            override fun oncategoryInert(id: Long) {
                noteModel.categoryId = id
                noteViewModel.saveNoteOnly(noteModel, noteModel.categoryId)
                if (wasSelected) {
                    selectedNotes.add(noteModel)
                }
                notifyDataSetChanged()
            }
        })
        dialog.show()
    }

    /**
     * Shows a confirm or cancel dialog. Only the confirm button calls toggleArchive, and both
     * buttons close the dialog.
     */
    private fun showArchiveDialog(noteModel: NotesModel) {
        val showPopup = Dialog(context, StyleIds2.dialogTheme)
        showPopup.setContentView(XmlIds.dialogArchive)
        showPopup.show()
        val cancel = showPopup.findViewById<TextView>(ResourceIds.archiveCancel)
        showPopup.findViewById<TextView>(ResourceIds.archiveConfirm).setOnClickListener {
            toggleArchive(noteModel)
            showPopup.dismiss()
        }
        cancel.setOnClickListener {
            showPopup.dismiss()
        }
    }

    /**
     * Same confirm or cancel pattern as the archive dialog, but confirm calls toggleLock, which
     * toggles the private flag.
     */
    private fun showToggleLockDialog(noteModel: NotesModel) {
        val showPopup = Dialog(context, StyleIds2.dialogTheme)
        showPopup.setContentView(XmlIds.dialogPrivate)
        showPopup.show()
        val cancel = showPopup.findViewById<TextView>(ResourceIds.privateCancel)
        val btnCreate = showPopup.findViewById<TextView>(ResourceIds.privateConfirm)
        cancel.setOnClickListener {
            showPopup.dismiss()
        }
        btnCreate.setOnClickListener {
            toggleLock(noteModel)
            showPopup.dismiss()
        }
    }

    /**
     * Removes every entry whose id matches, not just the same object, and redraws the list.
     */
    fun removeNote(note: NotesModel) {
        notes = notes.filterNot { it.id == note.id }
        notifyDataSetChanged()
    }

    /**
     * Flips the archive flag, saves it with setNoteFlagB and drops the row from this list at once.
     * In both directions the row leaves the current list.
     */
    private fun toggleArchive(noteModel: NotesModel) {
        noteModel.isArchived = !noteModel.isArchived
        noteViewModel.setNoteFlagB(noteModel.id, noteModel.isArchived)
        removeNote(noteModel)

        // Resets the host screen depending on its type. Home and reminder screens show their
        // normal header again and hide the selection bar, and the search screen clears its input
        // and resets results. Other hosts are left as they are.
        when (context) {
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

        val message = if (noteModel.isArchived) {
            context.resources.getText(StringIds2.noteArchived)
        } else {
            context.resources.getText(StringIds2.noteRestored)
        }
        Toast.makeText(context, message, 0).show()
    }

    /**
     * Despite the name, this toggles isPrivate, not isLock. It saves the flag with setNoteFlagC
     * and then follows the same remove-and-reset steps as toggleArchive.
     */
    private fun toggleLock(noteModel: NotesModel) {
        noteModel.isPrivate = !noteModel.isPrivate
        noteViewModel.setNoteFlagC(noteModel.id, noteModel.isPrivate)
        removeNote(noteModel)

        when (context) {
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

        val message = if (noteModel.isPrivate) {
            context.getString(StringIds2.noteMovedToPrivate)
        } else {
            context.resources.getText(StringIds2.noteRestored)
        }
        Toast.makeText(context, message, 0).show()
    }

    /**
     * The next LiveData emission will replace this list again.
     */
    fun updateNotes(updatedNotes: List<NotesModel>) {
        this.notes = updatedNotes
        notifyDataSetChanged()
    }

    /**
     * Draws the title and the wrapped body on one page, writes the file to the app's external
     * files directory, and then opens it in PdfNotesActivity.
     */
    fun exportPdf(noteTitle: String, noteContent: String, context: Context) {
        val pdfDocument = PdfDocument()

        // Builds a single page numbered 1, with width 595 and height 842 in PDF points.
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = pdfDocument.startPage(pageInfo)

        val canvas: Canvas = page.canvas
        val paint = Paint()
        paint.textSize = 24f
        paint.isFakeBoldText = true
        // The title is drawn as one line at baseline y=50. The body is wrapped starting at
        // baseline y=100. Both start 10 points from the left edge.
        canvas.drawText(noteTitle, 10f, 50f, paint)

        paint.textSize = 14f
        paint.isFakeBoldText = false
        // The wrap width is pageWidth − 20, which is 575 here, so there is a 10-point margin on
        // each side. The body is drawn as parsed HTML, not as raw tags.
        val bodyLayout = StaticLayout(HtmlUtils.fromHtml(noteContent), TextPaint(paint), pageInfo.pageWidth - 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false)
        canvas.save()
        // StaticLayout draws from the top of its first line, and ascent is negative. Moving up by
        // the ascent puts the first baseline near y=100, under the title at 50.
        canvas.translate(10f, 100f + paint.ascent())
        bodyLayout.draw(canvas)
        canvas.restore()

        pdfDocument.finishPage(page)

        // Using the current time in milliseconds keeps repeated exports from overwriting each
        // other.
        val fileName = "note_${System.currentTimeMillis()}.pdf"
        // The folder is a subdirectory of the app-specific external files directory, named after
        // the app-name string.
        val folderLoc = context.getExternalFilesDir(context.resources.getString(StringIds2.appName))
        val file = File(folderLoc, fileName)

        // The viewer opens only after writeTo succeeds. An IOException shows a failure toast
        // instead, and the document is closed in either case.
        try {
            FileOutputStream(file).use { fos -> pdfDocument.writeTo(fos) }
            val intent = Intent(context, PdfNotesActivity::class.java)
            intent.putExtra("path", file.absolutePath)
            context.startActivity(intent)
            AdsManager.adsPaused = true
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, context.getString(StringIds2.pdfExportFailed), Toast.LENGTH_SHORT).show()
        } finally {
            pdfDocument.close()
        }
    }

    private companion object {
    }
}

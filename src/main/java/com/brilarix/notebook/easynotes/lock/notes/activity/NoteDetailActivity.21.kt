/*
 * Holds the note editor activity's reminder refresh, its nested callback interfaces, a
 * per-category count callback and the keyboard-aware menu dispatch. saveNote looks up the next
 * reminder, then on the main thread writes a timestamp and schedules that reminder.
 * CategoryCountListener writes a new count into the activity's shared categoryList and refreshes
 * the matching categoryAdapter row. scrollAnchorAboveKeyboard hides the soft keyboard first and
 * only then maps a menu index to a numeric action code, so the popup is anchored against the final
 * layout.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AttachmentSource
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attachment.AttachmentLink
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddCategoryDialog
import app.ui.binding.EditorScreenBinding
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ReminderListener
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

/**
 * Implements several adapter and network callbacks, so this one activity receives delete,
 * item-action, reminder and connectivity events directly.
 */
class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {


    /**
     * Lateinit, so reading binding before it is assigned throws
     * UninitializedPropertyAccessException; saveNote and scrollAnchorAboveKeyboard both depend on
     * it.
     */
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var noteId2: Long = 0L
    private var selectedTagIds: java.util.ArrayList<Any>? = null
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private val attachmentList2: java.util.ArrayList<Any> = java.util.ArrayList()

    private var deniedCount = 0
    private var handler: Handler? = null

    private var fontSize: Int = 0
    private var currentCategory: CategoryModel? = null
    /**
     * Both this adapter and categoryList are read by CategoryCountListener and must be initialized
     * before any count callback arrives.
     */
    private lateinit var categoryAdapter: AttachmentSource
    private lateinit var categoryList: MutableList<CategoryModel>
    private var popupWindow: PopupWindow? = null

    private var documentAdapter: DocumentAdapter? = null
    private var isHighlightMode: Boolean = false
    lateinit var time: String
    private var notes: NotesModel? = null
    private var noteId3: Long = 0L
    private var attachedAudios: MutableList<String> = java.util.ArrayList()

    private var pendingText: String? = null
    private var attachmentManager: DeletedNote? = null
    private var isBusy = false




    /**
     * The reminder lookup runs on whatever dispatcher the caller uses, and only the view update
     * and scheduling switch to Main; the Long passed as title is handed straight to
     * findNextReminder.
     */
    private suspend fun saveNote(title: Long, shouldScheduleReminder: Boolean) {
        val reminder = findNextReminder(title)
        withContext(Dispatchers.Main) {
            // Shows the found reminder's time, otherwise the current time; a found reminder with a
            // null dateTime throws here because of the non-null assertion.
            binding.timestampText.text =
                if (reminder != null) DateUtils.getFormattedDateTime(reminder.dateTime!!)
                else DateUtils.getFormattedDateTimeFromNow()
            // Scheduling only ever happens when a reminder was found, because the let block is
            // skipped for null even when shouldScheduleReminder is true.
            if (shouldScheduleReminder || reminder != null) {
                reminder?.let {
                    // A null categoryId is sent as 0L and a null authId as an empty string, so the
                    // scheduler always receives non-null values.
                    FutureReminderManager.scheduleReminder(
                        this@NoteDetailActivity,
                        it.id,
                        it.dateTime!!,
                        it.title,
                        it.categoryId ?: 0L,
                        it.authId ?: ""
                    )
                }
            }
        }
    }



    interface TextFormatListener {
        fun onfontsizeSeekBarChange(fontSize: Int)
        fun onPickValue(fontFace: String)
        fun onPickFontStyle(selectedColor: String, selectedFontFace: Int)
        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderlined: Boolean)
        fun onjustifyLeftIconClick(isLeft: Boolean)
        fun onjustifyCenterIconClick(isCenter: Boolean)
        fun onjustifyRightIconClick(isRight: Boolean)
        fun onBgPickValue(selectedColor: String)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda taking the image path and blur
     * value.
     */
    fun interface BackgroundClickListener {
        fun onbackgroundclick(imagePath: String, blurValue: Int)
    }

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }


    companion object {

    }




     class CategoryCountListener(
         private val category: CategoryModel,
         private val activity: NoteDetailActivity

     ) : (Int?) -> Unit {

         /**
          * A null count throws at the assertion. The count is first written to the captured
          * category, then the list entry with the same id is updated too, since it may be a
          * different instance; an index of -1 means no entry matches, so no row is refreshed.
          */
         override fun invoke(count: Int?) {
             category.noteCount = count!!
             val index =
                 activity.categoryList.indexOfFirst { it.id == category.id }
             if (index != -1) {
                 activity.categoryList[index].noteCount = count
                 activity.categoryAdapter.notifyItemChanged(index)
             }
         }
     }

    fun scrollAnchorAboveKeyboard(index: Int, anchorView: View) {
       val inputEditText = binding.richEditor
        // Hide keyboard and clear focus from EditText
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputEditText.windowToken, 0)
        inputEditText.clearFocus()

        val rootView = binding.root
        // Keyboard height is judged against 200dp, so the pixel threshold scales with screen
        // density.
        val minKeyboardHeight = dpToPx( 200)  // converts 200dp to pixels

        // Compares the window height with the content root height; for example a 2400px window and
        // a 1500px root differ by 900px, which exceeds 550px at density 2.75, so the code waits
        // for the next layout pass.
        if (rootView.rootView.height - rootView.height > minKeyboardHeight) {
            // Keyboard is still visible, wait for the layout to change after hiding it
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                 object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Remove the listener to avoid repeated calls
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Indexes 0 to 6 map to codes 6, 5, 7, 1, 0, 2 and 3, so index 3 sends
                        // code 1; any other index sends nothing. This table must stay identical to
                        // the one in the post branch.
                        when (index) {
                            0 -> dispatchMenuAction(this@NoteDetailActivity, 6, anchorView)
                            1 -> dispatchMenuAction(this@NoteDetailActivity, 5, anchorView)
                            2 -> dispatchMenuAction(this@NoteDetailActivity, 7, anchorView)
                            3 -> dispatchMenuAction(this@NoteDetailActivity, 1, anchorView)
                            4 -> dispatchMenuAction(this@NoteDetailActivity, 0, anchorView)
                            5 -> dispatchMenuAction(this@NoteDetailActivity, 2, anchorView)
                            6 -> dispatchMenuAction(this@NoteDetailActivity, 3, anchorView)
                        }
                    }
                }
            )
        } else {
            // With no keyboard showing, posting still defers the dispatch until after the current
            // layout work, so the anchor view has its measured position.
            anchorView.post {
                when (index) {
                    0 -> dispatchMenuAction(this@NoteDetailActivity, 6, anchorView)
                    1 -> dispatchMenuAction(this@NoteDetailActivity, 5, anchorView)
                    2 -> dispatchMenuAction(this@NoteDetailActivity, 7, anchorView)
                    3 -> dispatchMenuAction(this@NoteDetailActivity, 1, anchorView)
                    4 -> dispatchMenuAction(this@NoteDetailActivity, 0, anchorView)
                    5 -> dispatchMenuAction(this@NoteDetailActivity, 2, anchorView)
                    6 -> dispatchMenuAction(this@NoteDetailActivity, 3, anchorView)
                }
            }
        }

    }
}

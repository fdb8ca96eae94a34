/*
 * Declares the note editor activity's state and the callback contracts tied to it. The class
 * implements reminder, adapter delete and action, and network-state listener interfaces, so one
 * instance can be handed to each of those collaborators. Its fields hold the note being edited
 * (id, title, date and time text, lock flag, colors, font size, cursor position), attachment lists
 * and adapters, activity-result launchers, and recording and timer handles. Three nested
 * interfaces describe the callbacks for picking attachments, choosing a background and styling
 * text.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Handler
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import adapter.VideoAdapter
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.ui.binding.EditorScreenBinding
import app.ui.ReminderListener
import media.ImageItem
import model.AttachmentLink
import kotlin.jvm.internal.Ref
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.OnTimeMeridiemSelectedListener
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.TimeWheelLayout
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NoteDetailActivity : BaseActivity() , ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    /**
     * Public and nullable, so other code can read or replace the title directly; it starts as an
     * empty string rather than null.
     */
    var noteTitle: String? = ""
    private var isLocked: Boolean = false
    private var audioSourceIndex: Int = 0
    private var documentLauncher: ActivityResultLauncher<Intent>? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var attachedDocuments = mutableListOf<String>()
    private var lastSavedTime: Long = 0L
    /**
     * Starts at -1, which can never be a valid list index.
     */
    private var activeHighlightIndex = -1
    /**
     * Reading any lateinit property here before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before first use.
     */
    private lateinit var runnable: Runnable
    private var mediaRecorder: MediaRecorder? = null
    /**
     * The defaults are white for the background and 16 for the font size.
     */
    private var backgroundColor: Int = Color.WHITE
    private var hasImages = false
    private var fontSize: Int = 16
    private var dateText: String? = ""
    /**
     * Starts at -1 until a note id is assigned.
     */
    private var noteId: Long = -1
    private var timeText: String? = ""
    private var cursorPosition = 0
    private var isBusy = false
    private var deniedCount = 0
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The request codes 1 and 2 differ, so a check on the returned code can tell a camera result
     * from a gallery result.
     */
    private val REQUEST_CAMERA = 1
    private val REQUEST_GALLERY = 2
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var anchorView: View? = null
    var reminderReceiver: ReminderReceiver? = null
    private var isKeyboardVisible = false

    private var attachedAudios = mutableListOf<String>()
    /**
     * The view binding is lateinit, so views are reachable only after it has been assigned.
     */
    lateinit var binding: EditorScreenBinding
    private val locationCallback: Any? = null
    private lateinit var handler: Handler
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notes: NotesModel
    private var attachmentSheet: ActivityResultLauncher<Intent>? = null
    private var documentAdapter: DocumentAdapter? = null
    /**
     * The list reference is fixed by val, but its contents can still be added to or cleared.
     */
    private val attachmentList2: ArrayList<AttachmentLink> = arrayListOf()
    private var cameraLauncher2: ActivityResultLauncher<Intent>? = null


    /**
     * Has one callback for each attachment source, plus one that carries the attachment link that
     * was tapped.
     */
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun ondocumentclick()
        fun oncameraclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }
    /**
     * The callback receives the attachment type as a string together with its position.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(attachmentType: String, position: Int)
    }
    /**
     * The toggle callbacks take the new selected state, the picker callbacks take the chosen value
     * as a string, and the seek-bar callback takes the size as an Int.
     */
    interface TextStyleListener {
        fun onBgPickValue(value: String)
        fun onBoldIconClick(isSelected: Boolean)
        fun onItalicIconClick(isSelected: Boolean)
        fun onPickFontStyle(fontStyle: String, position: Int)
        fun onPickValue(value: String)
        fun onUnderlineIconClick(isSelected: Boolean)
        fun onfontsizeSeekBarChange(size: Int)
        fun onjustifyCenterIconClick(isSelected: Boolean)
        fun onjustifyLeftIconClick(isSelected: Boolean)
        fun onjustifyRightIconClick(isSelected: Boolean)
    }
    companion object {

    }

}

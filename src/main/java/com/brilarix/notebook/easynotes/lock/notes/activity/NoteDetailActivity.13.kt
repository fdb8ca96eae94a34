/*
 * Declares an activity, built on BaseActivity, that acts as the callback target for reminder
 * events, for delete events from the audio, image, video and popup-image adapters, and for network
 * changes. It holds the state those callbacks and the screen share: the view model, layout
 * binding, adapters, two activity result launchers, a reminder receiver, attachment path lists,
 * flags and text formatting values. Properties marked lateinit must be assigned before they are
 * first read. The nullable and numeric fields start as null, false or zero.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.DeletedNote
import app.notes.NotesModel
import app.notes.NoteViewModel
import app.notes.TextToAudio
import app.notes.adapter.AudioAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.NoteAdapter
import app.notes.adapter.PopupImageAdapter
import app.notes.adapter.VideoAdapter
import com.brilarix.notebook.easynotes.lock.notes.R.bool as BoolIds
import app.resources.ColorIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.ReminderListener
import app.ui.binding.NoteDetailLayoutBinding
import app.widget.NoteWidgetInfo
import attachments.AttachmentLink
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import strings.StringUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Because the activity implements each adapter's OnDeleteListener, the activity itself can be
 * passed to those adapters as their delete callback.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, PopupImageAdapter.OnDeleteListener,
    AudioAdapter.OnDeleteListener, ImageAdapter.OnDeleteListener, VideoAdapter.OnDeleteListener,
    NetworkChangeReceiver.NetworkListener {

    private lateinit var noteViewModel: NoteViewModel
    /**
     * This property is public and lateinit, so other code can read it, but reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding : NoteDetailLayoutBinding
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var videoAdapter: VideoAdapter

    private lateinit var notes: NotesModel

    private lateinit var deletednotes: DeletedNote
    private var noteId3: Long = 0
    private var pendingText: String? = null
    private var deniedCount = 0

    /**
     * Launchers must come from registerForActivityResult before the activity reaches the started
     * state, and launching one before it is assigned throws.
     */
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    lateinit var reminderReceiver: ReminderReceiver


    private var attachmentFile: File? = null


    private var textToAudio: TextToAudio? = null
    private var hasImages = false
    private var isUpdated = false
    private var isOpened = false
    private var anchorView: View? = null
    private var backgroundPath: String? = null
    private var noteId: Long = 0
    private var noteId2: Long = 0
    /**
     * The reference is fixed, but the contents change in place, so anything holding this list sees
     * later additions and removals.
     */
    private val imagePaths = mutableListOf<String>()
    private val attachments = mutableListOf<String>()
    /**
     * The read-only type means new contents arrive by assigning a new list, and the empty
     * ArrayList start means reads never see null.
     */
    private var attachedAudios: List<String> = ArrayList()
    private var attachedDocuments: List<String> = ArrayList()
    lateinit var noteDateTime: String
    private var dateText: String? = null
    private var content: String? = null
    private var textColor = 0
    private var fontSize = 0
    private var fontStyleIndex = 0

    private var isSpeaking: Boolean = false

    private var backgroundColor = 0
    /**
     * This is a val set to 0, so it always stays 0 in this class.
     */
    private val createdAt: Long = 0
    private val attachmentList2 = ArrayList<String>()

    private lateinit var selectedTagIds: ArrayList<String>
    private lateinit var tagadapter: NoteAdapter
    /**
     * These adapters start as null, unlike the lateinit tagadapter, so access needs safe calls
     * until they are assigned.
     */
    private var audioAdapter: AudioAdapter? = null
    private var popupImageAdapter: PopupImageAdapter? = null


    interface j_2Placeholder
}

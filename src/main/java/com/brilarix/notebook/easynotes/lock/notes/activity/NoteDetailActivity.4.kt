/*
 * Declares the state of the note editing screen, a BaseActivity that is itself the callback target
 * for reminders, deletion of document, audio, image and video items, video item actions and
 * network state changes. Its fields hold the note and its view model, the per-type attachment
 * lists and their adapters, result launchers, text formatting flags, and speech, recording and
 * location helpers. Three nested interfaces define the callbacks used for background, attachment
 * and text formatting choices. One private click handler forwards to performAction.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.location.Location
import android.media.MediaRecorder
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import app.notes.BulletStyle
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.IconActionAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import app.notes.adapter.TagAdapter
import app.notes.adapter.VideoAdapter
import app.notes.adapter.AttachmentSource
import app.resources.StringIds2
import app.span.FileInfo
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import app.attachment.AttachmentLink
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import java.io.File
import java.util.Calendar

/**
 * Because the activity implements each listener interface directly, it can pass itself wherever
 * one of these listeners is expected.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * Being lateinit, reading this before assignment throws UninitializedPropertyAccessException;
     * the same holds for noteTitle, noteContent, dateText, reminderReceiver, resultLauncher and
     * fusedLocationClient.
     */
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var notes: NotesModel? = null
    private var deletedNote: DeletedNote? = null
    private var categoryId: Long = 0L
    private var cursorPosition: Int = 0
    private var isEdited: Boolean = false
    private var imagePath: String? = null
    private var attachmentFile: File? = null
    lateinit var noteTitle: String
    lateinit var noteContent: String
    lateinit var dateText: String
    private var isLocked: Boolean = false
    private var audioPath: String? = null
    private var videoPath: String? = null
    private var appWidgetId: Int = 0
    lateinit var reminderReceiver: ReminderReceiver
    /**
     * An ActivityResultLauncher must be registered before the activity reaches STARTED. The
     * nullable launchers below need a null check at each use, whereas this lateinit one throws if
     * it is used before assignment.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * All five request codes in this class (123, 103, 105, 1001, 1000) differ, so a handler
     * comparing codes can tell each request apart.
     */
    private val REQUEST_CAMERA = 123
    private val REQUEST_GALLERY = 103
    private val REQUEST_DOCUMENT = 105
    /**
     * It starts as a hex colour string rather than null, so reading it before any background is
     * chosen gives that value.
     */
    private var backgroundPath: String? = "#ffffff"
    private var attachmentList: ArrayList<Any>? = null
    private var attachmentAdapter: IconActionAdapter? = null
    private var noteId: Long = -1
    private var noteId2: Long = 1
    private var audioAdapter: AudioAdapter? = null
    private var documentAdapter: DocumentAdapter? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var documentLauncher: ActivityResultLauncher<Intent>? = null
    private var audioLauncher: ActivityResultLauncher<Intent>? = null
    private var videoLauncher: ActivityResultLauncher<Intent>? = null
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    private var audioSourceIndex: Int = 0
    private var imagePaths: List<String>? = null
    private val defaultFontSize = 101
    /**
     * A list index is never negative, so -1 here and in selectedPosition can stand for no entry.
     */
    private var activeHighlightIndex: Int = -1
    private var textSize: Int = 16
    private var isEmojiShown: Boolean = false
    private var imageAdapter: ImageAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private val galleryRequestCode = 1001
    /**
     * As vals, these two lists can only be mutated, never replaced, so any holder of the reference
     * sees every change. attachedDocuments and attachedAudios are vars, so reassigning them would
     * leave a holder of the old list looking at stale content.
     */
    private val attachedImages: MutableList<Any> = mutableListOf()
    private val attachedVideos: MutableList<Any> = mutableListOf()
    private var isHighlightMode: Boolean = false
    private var attachedDocuments: MutableList<Any> = mutableListOf()
    private var attachedAudios: MutableList<Any> = mutableListOf()
    private var isBoldEnabled: Boolean = false
    private var anchorView: View? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var backgroundSheet: ActivityResultLauncher<Intent>? = null
    private val permissionRequestCode = 1000
    /**
     * TextToSpeech and MediaRecorder keep engine or native resources until shutdown() or release()
     * is called on them.
     */
    private var textToSpeech: TextToSpeech? = null
    private var isSpeaking: Boolean = true
    private var isSelectionMode: Boolean = true
    private var selectedPosition: Int = -1
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var isKeyboardVisible: Boolean = false
    private var deniedCount: Int = 0
    private var reminderTime2: Long? = null
    private var attachments: List<Any>? = null
    private var isOverlayShown: Boolean = false
    private var popupWindow: PopupWindow? = null
    private var categoryAdapter: AttachmentSource? = null
    private var currentCategory: CategoryModel? = null
    private var categoryList: List<CategoryModel>? = null
    private var tagAdapter: TagAdapter? = null
    private var hasImages: Boolean = false
    private var hasVideos: Boolean = false
    private var hasAudios: Boolean = false
    private var hasDocuments: Boolean = false
    private var isFromPrivate: Boolean = false
    private var isBackgroundShown: Boolean = false
    private var lastSavedTime: Long = 0L
    private val create: Long = 200
    private var isDirty: Boolean = false
    private var isLocked2: Boolean = false
    private var fontChanged: Boolean = false

    private var fontStyleHandler: BulletStyle? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var isEditing: Boolean = false
    private var reminderTime: Long = 0L
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * These two defaults form a pair, a language code and its display name, and should be changed
     * together.
     */
    private var currentCountry: String = "en"
    private var currentLanguage: String = "English"
    private val attachmentList2: ArrayList<Any> = ArrayList()
    private var isItalicEnabled: Boolean = false
    private var isReminderExpandedFromSaved = false
    private var selectionStart = 0
    private var selectionEnd = 0
    private var handler: Handler? = null
    /**
     * Keeping the posted Runnable lets Handler.removeCallbacks cancel that exact instance, since
     * removal matches by reference.
     */
    private var pendingRunnable: Runnable? = null
    private var mediaRecorder: MediaRecorder? = null
    private var pendingText: String? = null

    /**
     * Its (View) -> Unit shape lets it serve as a click listener. The clicked view is never read,
     * so every view wired to it triggers the same performAction call.
     */
    private fun onActionViewClick(view: View) {
        performAction()
    }

    /**
     * Interfaces nested in a Kotlin class are never inner, so implementers need no
     * NoteDetailActivity instance.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(colorValue: String, type: Int)
    }

    /**
     * The four no-argument callbacks each report a chosen source, while onattachmentlinkclick also
     * passes the AttachmentLink that was picked.
     */
    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }

    /**
     * Each toggle callback receives the new isEnabled state rather than flipping a stored flag, so
     * the implementer applies exactly the state it is given.
     */
    interface TextFormatListener {
        fun onfontsizeSeekBarChange(size: Int)
        fun onPickValue(hexColor: String)
        fun onBgPickValue(hexColor: String)
        fun onBoldIconClick(isEnabled: Boolean)
        fun onItalicIconClick(isEnabled: Boolean)
        fun onUnderlineIconClick(isEnabled: Boolean)
        fun onjustifyLeftIconClick(isEnabled: Boolean)
        fun onjustifyCenterIconClick(isEnabled: Boolean)
        fun onjustifyRightIconClick(isEnabled: Boolean)
        fun onPickFontStyle(fontFamily: String, familyid: Int)
    }

    companion object

    /**
     * Because it is a val holding one anonymous instance, every use of locationCallback in this
     * activity refers to the same object.
     */
    private val locationCallback = object : LocationCallback() {
    }
}

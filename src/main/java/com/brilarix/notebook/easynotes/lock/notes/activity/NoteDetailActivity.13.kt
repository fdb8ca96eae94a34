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

class NoteDetailActivity : BaseActivity(), ReminderListener, PopupImageAdapter.OnDeleteListener,
    AudioAdapter.OnDeleteListener, ImageAdapter.OnDeleteListener, VideoAdapter.OnDeleteListener,
    NetworkChangeReceiver.NetworkListener {

    private lateinit var noteViewModel: NoteViewModel
    lateinit var binding : NoteDetailLayoutBinding
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var videoAdapter: VideoAdapter

    private lateinit var notes: NotesModel

    private lateinit var deletednotes: DeletedNote
    private var noteId3: Long = 0
    private var pendingText: String? = null
    private var deniedCount = 0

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
    private val imagePaths = mutableListOf<String>()
    private val attachments = mutableListOf<String>()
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
    private val createdAt: Long = 0
    private val attachmentList2 = ArrayList<String>()

    private lateinit var selectedTagIds: ArrayList<String>
    private lateinit var tagadapter: NoteAdapter
    private var audioAdapter: AudioAdapter? = null
    private var popupImageAdapter: PopupImageAdapter? = null

    /**
     * Fills the detail screen from a deleted note: location, background, text style, date and
     * time, attachments and tags.
     */
    private fun handleLabel(note: DeletedNote) {
        deletednotes = note
        noteId2 = note.getNoteId()
        fontSize = note.getFontSize()


        if (!note.getLocation().isNullOrEmpty()) {
            binding.tvLocation.text = deletednotes.getLocation()

            binding.locationContainer.visibility = View.VISIBLE
            binding.tvLocation.visibility = View.VISIBLE
            binding.locationMenu.visibility = View.VISIBLE
        } else {

            binding.locationMenu.visibility = View.GONE
            binding.locationContainer.visibility = View.GONE
            binding.tvLocation.visibility = View.GONE
        }

        binding.locationMenu.setOnClickListener(View.OnClickListener { view: View ->
            showLocationMenu(this, view)
        })

        // A missing path or an undecodable file leaves the bitmap null, so the note falls back to
        // the solid background colour.
        val bitmap = BitmapFactory.decodeFile(deletednotes.getBgCategoryName())

        if (bitmap != null) {
            binding.rootLayout.background = BitmapDrawable(resources, bitmap)
            // The status bar is made transparent over an image background, and takes the
            // background colour otherwise so the two match.
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        } else {
            binding.rootLayout.setBackgroundColor(backgroundColor)
            window.statusBarColor = backgroundColor
        }

        binding.etNote.textSize = deletednotes.getFontSize().toFloat()
        applyEditorStyle()
        if (!deletednotes.getNoteImage().isNullOrEmpty()) {
            imageAdapter = ImageAdapter(this, noteId, this)
            binding.rvImages.adapter = imageAdapter



            // Empty paths are dropped, and the adapter gets a copy so its list is separate from
            // imagePaths.
            imagePaths.addAll(deletednotes.getNoteImage()?.filter { it.isNotEmpty() } ?: emptyList())

            imageAdapter.setImages(java.util.ArrayList<String>(imagePaths))
        }

        if (!deletednotes.getNoteVideo().isNullOrEmpty()) {
            videoAdapter = VideoAdapter(this, noteId, this)
            binding.rvVideos.adapter = videoAdapter
            // As with images, empty video paths are dropped and the adapter gets a copy.
            attachments.addAll(deletednotes.getNoteVideo()?.filter { it.isNotEmpty() } ?: emptyList())
            videoAdapter.setVideos(java.util.ArrayList<String>(attachments))
        }





        // Visibility follows the stored image list, not the filtered copy.
        binding.rvImages.visibility =
            if (!deletednotes.getNoteImage().isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.rvVideos.visibility =
            if (!note.getNoteVideo().isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.etNote.g(deletednotes.getNotes())

        binding.tvTitle.text = StringUtils.formatText(deletednotes.getTitle())


        // A note without its own text colour uses the default text colour.
        textColor = note.getTextColor() ?: ContextCompat.getColor(
            this@NoteDetailActivity,
            ColorIds.defaultTextColor
        )

        binding.etNote.setTextColor(textColor)
        binding.tvTime.text = deletednotes.getTime()
        updateDay(deletednotes.getDay())
        updateDate(deletednotes.getDate())
        // The stored time is converted to a 12-hour pattern with seconds and an AM/PM marker.
        updateTime(convertDateFormat(deletednotes.getTime(), "hh:mm:ss a"))

        // The date uses the user's chosen format, which defaults to day/month/four-digit year.
        val dateString = AppUtils.formatDate(
            deletednotes.getDay(),
            AppUtils.getPreference("selecteddateformat", "dd/MM/yyyy").toString()
        )


        dateText = deletednotes.getDateText()
        content = deletednotes.getContent()


        // A note dated today shows the "today" label instead of the formatted date.
        binding.tvDate.text = if (isToday(note.getDay())) {
            getString(StringIds2.today)
        } else dateString
        // This replaces the raw time set on tvTime earlier.
        binding.tvTime.text = getFormattedTime()
        backgroundPath = deletednotes.getBgCategoryName()

        fontStyleIndex = deletednotes.getFontStyle()
        val assetManager: AssetManager? = assets
        val fontFiles = assetManager?.list("NotesFont")
        val fontPaths = ArrayList<String>()

        fontFiles?.forEach { fileName ->
            fontPaths.add("NotesFont/$fileName")
        }

        // -1 means the note uses the default font
        if (deletednotes.getFontStyle() != -1) {
            // The font style is an index into the NotesFont asset listing, so it depends on that
            // listing's order and throws when it is outside the list.
            binding.etNote.typeface = Typeface.createFromAsset(assets, fontPaths[deletednotes.getFontStyle()])
        }

        val tagIds = deletednotes.getTagIds()
        // Tag ids are stored comma-separated, so "a,b" gives [a, b]. A null value gives an empty
        // list, but an empty string gives one empty entry.
        selectedTagIds = if (tagIds != null) {
            java.util.ArrayList(tagIds.split(","))
        } else ArrayList()



        // Audio paths are separated by ", ,", so "x.mp3, ,y.mp3" gives two entries. A null value
        // gives an empty list.
        attachedAudios =
            deletednotes.getAudios()?.split(", ,")?.toMutableList() ?: ArrayList()

        // Documents use the same ", ," separator as audios.
        attachedDocuments = deletednotes.getDocuments()?.split(", ,")?.toMutableList() ?: ArrayList()

        binding.rvAudios.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Tapping an audio opens its options menu, anchored to the tapped view.
        audioAdapter = AudioAdapter(this, noteId, this, object : AudioAdapter.OnAudioClickListener {
            override fun onAudioClick(position: Int, anchorView: View) {
                showAudioOptions(position, anchorView)
            }
        }).apply {
            setAudios(ArrayList(attachedAudios))
        }
        binding.rvAudios.adapter = audioAdapter

        binding.rvDocuments.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Tapping a document's menu opens the document menu, anchored to the tapped view.
        popupImageAdapter = PopupImageAdapter(this, noteId, this, object : PopupImageAdapter.OnMenuClickListener {
            override fun onMenuClick(position: Int, anchorView: View) {
                showDocumentMenu(position, anchorView)
            }
        }).apply {
            setDocuments(ArrayList(attachedDocuments))
        }
        binding.rvDocuments.adapter = popupImageAdapter

        binding.rvAudios.visibility =
            if (attachedAudios.isEmpty()) View.GONE else View.VISIBLE
        binding.rvDocuments.visibility =
            if (attachedDocuments.isEmpty()) View.GONE else View.VISIBLE

        // Deleting a tag removes it from selectedTagIds and refreshes the adapter with the same
        // list. tagadapter is only read when the callback runs, after it has been assigned.
        tagadapter = NoteAdapter(selectedTagIds, { tagToDelete: String ->
            selectedTagIds.remove(tagToDelete)
            tagadapter.updateTags(selectedTagIds)
        }, { }, false, false, false)

        binding.rvTags.adapter = tagadapter


    }


    interface j_2Placeholder
}

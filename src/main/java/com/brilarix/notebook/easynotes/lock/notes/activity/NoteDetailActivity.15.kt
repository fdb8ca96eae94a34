/*
 * A note-editor Activity's state and callback contracts, built on BaseActivity. It keeps an
 * EditorScreenBinding, adapters for images, videos, audio, documents, tags and toolbar icons,
 * result launchers, and text-formatting flags (bold, italic, highlight, bullet, alignment, font
 * size). The activity implements the reminder, delete, video-action and network-state listener
 * interfaces, so one instance receives all of those callbacks. Three nested interfaces set the
 * callbacks for attachment choices, background picks and text formatting.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.IconActionAdapter
import adapter.ImageAdapter
import app.notes.adapter.TagAdapter
import adapter.VideoAdapter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import app.ui.binding.EditorScreenBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ReminderListener
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ResourceIds
import app.resources.StringIds
import widget.AttachmentLink

/**
 * Each listener interface in this list makes the activity itself the callback target for that
 * event type.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * This is lateinit and public, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var selectedTagIds: ArrayList<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<*>
    private lateinit var cameraLauncher2: ActivityResultLauncher<*>
    private lateinit var attachedAudios: List<String>
    private lateinit var attachedDocuments: List<String>
    private lateinit var tagadapter: TagAdapter
    private lateinit var toolbarAdapter: IconActionAdapter
    private lateinit var audioAdapter: AudioAdapter
    private lateinit var documentAdapter: DocumentAdapter
    private lateinit var attachmentFile: File
    lateinit var reminderReceiver: ReminderReceiver
    private lateinit var notes: NotesModel
    /**
     * All three ids start at -1L until assigned, and noteId3 alone is public.
     */
    private var noteId = -1L
    private var noteId2 = -1L
    var noteId3 = -1L
    private var isLocked = false
    /**
     * Formatting state starts off: the boolean styles begin false, and bulletType, alignment and
     * fontSize begin at -1.
     */
    private var isBoldEnabled = false
    private var isItalicEnabled = false
    private var isHighlightMode = false
    private var bulletType = -1
    private var alignment = -1
    private var fontSize:Int=-1

    private var anchorView: View? = null

    /**
     * Both lists are owned by the activity and start empty rather than uninitialised, so they can
     * be appended to at any time.
     */
    private val imagePaths: MutableList<String> = mutableListOf()
    private  val attachments: MutableList<String> = mutableListOf()
    lateinit var audioPath: String
    /**
     * The background colour defaults to Color.WHITE when nothing else is assigned.
     */
    private var backgroundColor: Int = Color.WHITE
    private lateinit var dateText: String
    private lateinit var content: String

    /**
     * Both values stay null until assigned, so readers must handle null.
     */
    private var backgroundPath: String? = null
    private var savedText: String? = null

    /**
     * Only refreshes the given calendar; the view argument is not read.
     */
    private fun onCalendarButtonClick(calendar: CalendarView, view: View) {
        calendar.refresh()
    }






    /**
     * Has one callback per attachment source (link, camera, gallery, video, document), and an
     * implementer must supply all five.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
    }

    /**
     * Reports the chosen background string together with its position index.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(background: String, index: Int)
    }


    /**
     * The alignment and style toggles receive the new selected state, the font-size callback gets
     * the seek-bar progress as an Int, and the pick callbacks pass the chosen value as a String.
     */
    interface TextFormatListener {
        fun onjustifyLeftIconClick(isSelected: Boolean)
        fun onjustifyCenterIconClick(isSelected: Boolean)
        fun onjustifyRightIconClick(isSelected: Boolean)
        fun onBoldIconClick(isSelected: Boolean)
        fun onItalicIconClick(isSelected: Boolean)
        fun onUnderlineIconClick(isSelected: Boolean)
        fun onfontsizeSeekBarChange(progress:Int)
        fun onPickValue(selectedFont: String)
        fun onBgPickValue(selectedFont: String)
        fun onPickFontStyle(style: String, selectedStyleIndex: Int)
    }

    companion object

    private var deniedCount = 0
    private val attachmentList = ArrayList<String>()



    /**
     * Typed as DeletedNote and nullable, so it is null until set.
     */
    private var font: DeletedNote? = null
    lateinit var noteTitle: String
    private lateinit var activityLauncher: ActivityResultLauncher<*>
    private var currentCategory: CategoryModel? = null
    /**
     * These editing-state flags start false and the audio index starts at 0.
     */
    private var editing = false
    private var hasImage = false
    private var audioIndex = 0
    private var fontChanged = false







}

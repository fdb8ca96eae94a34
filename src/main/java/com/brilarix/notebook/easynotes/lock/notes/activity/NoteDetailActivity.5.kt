/*
 * Holds the state of a note-detail screen: editing flags, adapters for styled text, images, videos
 * and documents, result launchers for camera, gallery and document picking, and listener contracts
 * for formatting and attachment actions. Attachments are watched one entity at a time: each
 * entity's id is used to query the view model, and every result comes back to
 * onIconsAttachmentsReceived together with the entity that asked for it. Confirm popups open
 * showConfirmDialog2 before they close.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.notes.AttachmentEntity
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import app.notes.adapter.VideoAdapter
import app.resources.DrawableIds
import app.resources.StringIds2
import app.ui.ReminderListener
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.AttachmentLink
import media.ImageItem

class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    private var isFocusMode = false
    private var isEdited = false
    private var isFromPrivate = false
    private var isSpeaking = false
    private var cursorPosition: Int = 0
    private var isSelectionMode = false
    /**
     * Set once when the activity object is constructed, so it records when the screen was created,
     * not when a note is saved.
     */
    private val createdAt = System.currentTimeMillis()
    private var reminderTime = 0L
    private var mediaRecorder: MediaRecorder? = null
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notes: NotesModel
    /**
     * Starts at -1, so code that looks for a real note id must handle this starting value
     * separately.
     */
    private var noteId2 = -1L
    private lateinit var deletednotes: DeletedNote
    private lateinit var attachmentAdapter2: StyleAdapter
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var documentAdapter: DocumentAdapter

    private val imagePaths = mutableListOf<String>()
    private val attachments = mutableListOf<String>()

    companion object

    interface TextFormatListener {
        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderline: Boolean)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onjustifyLeftIconClick(left: Boolean)
        fun onjustifyCenterIconClick(center: Boolean)
        fun onjustifyRightIconClick(right: Boolean)
        fun onPickValue(color: String)
        fun onBgPickValue(color: String)
        fun onPickFontStyle(color: String, value: Int)
    }

    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    private val defaultFontSize = 4

    private val REQUEST_CAMERA = 1001
    private val REQUEST_GALLERY = 1002

    private lateinit var pickDocumentLauncher: ActivityResultLauncher<Intent>

    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }

    /**
     * The confirm dialog is requested first, then the popup is dismissed, so the click leaves only
     * the dialog on screen.
     */
    private fun onConfirmClick(popupWindow: PopupWindow) {
        showConfirmDialog2()
        popupWindow.dismiss()
    }

    private var attachmentFile: File? = null

    /**
     * Despite its name, this holds a framework color resource id and starts as the orange
     * highlight.
     */
    private var activeHighlightIndex = android.R.color.holo_orange_light

    /**
     * Starts equal to defaultFontSize, which is 4, and may change during editing.
     */
    private var fontSize = defaultFontSize

    private var pendingRunnable: Runnable? = null

    /**
     * The entity id is narrowed with toInt before the lookup, and the observer is tied to this
     * activity's lifecycle. Calling this twice for the same entity adds a second observer, so each
     * result then reaches onIconsAttachmentsReceived twice.
     */
    private fun observeAttachment(entity: AttachmentEntity) {
        noteViewModel.getAttachmentsById(entity.id.toInt()).observe(this) { rx ->
            onIconsAttachmentsReceived(entity, rx)
        }
    }

    /**
     * Each entity gets its own observer through observeAttachment, and an empty list registers
     * nothing.
     */
    private fun observeAttachments(list: List<AttachmentEntity>) {
        list.forEach { entity ->
            observeAttachment(entity)
        }
    }

    private var isEditing = false
}

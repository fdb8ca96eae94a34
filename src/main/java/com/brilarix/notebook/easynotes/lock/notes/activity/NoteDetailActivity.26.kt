/*
 * Holds the state of a note editor screen as an Android activity and declares the callback
 * contracts that its pickers and sheets are expected to call. The class subclasses BaseActivity
 * and implements reminder, network-state and per-media delete or action listener interfaces, so
 * one instance can be passed wherever any of those listeners is expected. Its fields track the
 * note's text, its editing and privacy flags, reminder times, recording and media file paths, and
 * location client state. Three nested interfaces define events for text formatting, attachment
 * picking and background choice.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import utils.ColorSelection
import app.notes.NotesModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.ui.ReminderListener
import app.ui.ThemeLists
import app.ui.binding.EditorScreenBinding
import app.ui.binding.MainScreenBinding3
import attachments.AttachmentLink
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import java.io.File

/**
 * The suppressions silence shadowed-name and wrong-thread lint warnings for every member of the
 * class.
 */
@Suppress("NAME_SHADOWING", "WrongThread")
class NoteDetailActivity() : BaseActivity() , ReminderListener,
    DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    /**
     * These are public and nullable, so other code may read or set the title and content directly,
     * and null stays distinct from an empty string.
     */
    var noteTitle: String? = null
    var noteContent: String? = null
    private var editing: Boolean = false
    private var dateText: String? = null
    private var content: String? = null
    private var fontSize: Int = 0
    /**
     * Reminder times are Long values that start at 0L until something assigns them.
     */
    private var savedReminderTime: Long = 0L
    private var reminderLabel: String? = null
    var reminderReceiver: ReminderReceiver? = null
    var adHelper: ActivityResultLauncher<Any>? = null
    private var isEditing2: Boolean = false
    private var isArchived: Boolean = false
    private var reminderTime: Long = 0L
    private var isEdited: Boolean = false
    private var isPrivate: Boolean = false
    private var mediaRecorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var isDirty: Boolean = false
    private var documentAdapter: DocumentAdapter? = null
    private var photoUri1: Uri? = null
    /**
     * Because binding is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException, so it must be assigned before any view is touched.
     */
    lateinit var binding: EditorScreenBinding
    private val REQUEST_CODE_VOICE = 123
    private var cursorPosition: Int = 0
    private var notes: NotesModel? = null
    private var attachmentManager: DeletedNote? = null
    private var noteId3: Long = 0
    private var pendingText: String? = null
    private var deniedCount: Int = 0
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var imagePath: String? = null
    private var imgFile: File? = null
    private var hasImages: Boolean = false
    private var videoPath: String? = null
    private var attachmentFile: File? = null
    private var textToSpeech: TextToSpeech? = null
    var audioPath: String? = null
    private var recordingFile: File? = null
    private var isRecording: Boolean = false
    /**
     * This is lateinit too, so the launcher must be assigned before it is launched or read.
     */
    private lateinit var microphonePermissionLauncher: ActivityResultLauncher<String>
    private val REQUEST_CAMERA = 0
    private val REQUEST_GALLERY = 0
    private val REQUEST_DOCUMENT = 0
    private var backgroundPath: String? = null
    private val attachments: List<AttachmentLink> = emptyList()
    private var isSelectionMode: Boolean = false
    var createdAt: Long = 0
    /**
     * The same lateinit rule applies: reading the location callback before it is assigned throws.
     */
    private lateinit var locationCallback: LocationCallback
    private var currentCountry: String? = null
    /**
     * The element type is Any, so entries of mixed kinds can be stored and readers must check each
     * entry's type before use.
     */
    private val attachmentList2 = ArrayList<Any>()

    companion object




    /**
     * These are callbacks for text formatting choices: picked values arrive as strings, the size
     * arrives as an integer progress, and each style or alignment toggle arrives as a Boolean.
     */
    interface TextFormatListener {
        fun onPickValue(textValue: String)

        fun onfontsizeSeekBarChange(progress: Int)

        fun onBgPickValue(pickValue: String)

        /**
         * Passes a style name and an integer value together in one call.
         */
        fun onPickFontStyle(fontStyle: String, pickValue: Int)

        /**
         * Each toggle method receives a Boolean state instead of signalling a bare click.
         */
        fun onBoldIconClick(isClick:Boolean)

        fun onItalicIconClick( isClick:Boolean)

        fun onUnderlineIconClick( isClick:Boolean)

        fun onjustifyLeftIconClick( isClick:Boolean)

        fun onjustifyCenterIconClick( isClick:Boolean)

        fun onjustifyRightIconClick( isClick:Boolean)

    }

    /**
     * These are callbacks for attachment source choices; four methods take no arguments, and the
     * link choice passes the selected AttachmentLink.
     */
    interface AttachmentClickListener {

        fun ongalleryclick()
        fun oncameraclick()
        fun ondocumentclick()

        fun onvideoclick()

        fun onattachmentlinkclick(link: AttachmentLink)
    }
    interface BackgroundClickListener{
        /**
         * Reports a background choice as a path string and an Int colour together, so an
         * implementer receives both in a single call.
         */
        fun onbackgroundclick(bgPath: String, color: Int)
    }


}

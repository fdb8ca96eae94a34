/*
 * Holds the screen for a single note and acts as the listener for document, audio, image and video
 * adapter callbacks, network state changes and reminders. Two nested interfaces declare the
 * callbacks through which formatting controls and attachment pickers report choices back. Mutable
 * fields keep the note, its view model, category, a MediaRecorder and a start time alive between
 * those callbacks. The reminder path starts from a PopupWindow and opens a ReminderDialog bound to
 * the same NoteViewModel, and each note that dialog updates is routed back through saveNote.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import app.dialog.ReminderDialog
import app.link.AttachmentLink
import app.notes.BulletStyle
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.resources.AnimIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.span.FileInfo
import app.span.LinkTaggedSpan
import app.ui.ReminderListener
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.NotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import com.lannetix.are.RichEditText
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * Because this is lateinit, reading it before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentValue: String
    private var currentCategory: CategoryModel? = null
    private var selectedPosition = 0
    lateinit var reminderReceiver: ReminderReceiver
    private var isDirty = false
    private var audioAdapter: AudioAdapter? = null
    private var attachmentSheet: ActivityResultLauncher<Intent>? = null
    /**
     * This must be initialised before openReminderDialog runs, because that method passes it to
     * ReminderDialog.
     */
    private lateinit var noteViewModel: NoteViewModel
    private var activeHighlightIndex = 0
    private lateinit var notes: NotesModel
    private var handler: Handler? = null
    private var mediaRecorder: MediaRecorder? = null
    private var isBusy = false
    private var isBack = false
    private val REQUEST_CAMERA: Int = 100
    private var startTime = 0L

    /**
     * Each method reports one formatting choice. The colour codes are nullable, so implementations
     * must handle a null colour.
     */
    interface TextFormatListener {
        fun onPickValue(colorCode: String?)

        fun onBgPickValue(colorCode: String?)

        fun onPickFontStyle(fontPath: String?, fonturl: Int)

        fun onfontsizeSeekBarChange(value: Int)

        fun onBoldIconClick(isBold: Boolean)

        fun onItalicIconClick(isItalic: Boolean)

        fun onUnderlineIconClick(isUnderline: Boolean)

        fun onjustifyLeftIconClick(isLeftAlign: Boolean)

        fun onjustifyCenterIconClick(isCenterAlign: Boolean)

        fun onjustifyRightIconClick(isRightAlign: Boolean)
    }

    /**
     * Attachment pickers call these methods. onattachmentlinkclick may receive a null link.
     */
    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink?)
    }

    companion object

    /**
     * The keyboard is hidden before the dialog appears. The popup is dismissed only after show()
     * has been called on the dialog.
     */
    private fun openReminderDialog(popupWindow: PopupWindow) {
        hideKeyboard()
        // The activity is passed twice: once as the context and once as the ReminderListener.
        // Every note the dialog reports through setOnNoteUpdated is handed to saveNote.
        ReminderDialog(this, noteViewModel, this).setOnNoteUpdated { note -> saveNote(note) }.show()
        popupWindow.dismiss()
    }
}

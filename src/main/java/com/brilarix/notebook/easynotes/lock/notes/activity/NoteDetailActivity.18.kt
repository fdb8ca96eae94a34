/*
 * Hosts the note editor screen and receives reminder, color-selection, attachment-deletion and
 * network-state callbacks through the interfaces it implements. The audio delete prompt passes a
 * "yes" tap, with its dialog and view, on to onDeleteConfirmed, while "no" only closes the dialog.
 * Typing in a watched field raises isEdited. pauseAndReset shares handler, runnable,
 * cursorPosition, activeHighlightIndex and fontChanged, so handler and runnable must be assigned
 * before it runs.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import Ads.AdsManager
import utils.ColorSelection
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import attachment.AttachmentLink
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import database.NotesDb
import app.ui.binding.EditorScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ReminderListener
import app.notes.DeletedNote
import app.notes.NotesModel
import util.FileUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Implements six listener interfaces, so adapters, dialogs and the network receiver can call back
 * into this activity directly.
 */
class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    ColorSelection.Listener,
    DocumentAdapter.OnDeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding

    private var audioPath: String? = null
    private var currentLanguage: String? = null

    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var cameraLauncher2: ActivityResultLauncher<Intent>? = null

    /**
     * Removed and reposted by pauseAndReset, so it must be assigned before that call or a lateinit
     * access exception is thrown.
     */
    private lateinit var runnable: Runnable

    private var attachmentManager: DeletedNote? = null

    private var content: String? = null

    private var attachmentSheet: ActivityResultLauncher<Intent>? = null


    private val attachmentList2 = ArrayList<String>()




    private var reminderTime2: Long? = null

    private lateinit var notes: NotesModel
    private var mediaRecorder: MediaRecorder? = null
    private var deniedCount = 0

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var currentCountry: String? = null

    /**
     * Callbacks for the attachment picker: one takes the tapped AttachmentLink view, and the other
     * four each pick a media or document source.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(view: AttachmentLink)
        fun oncameraclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun ongalleryclick()
    }

   
    /**
     * Reports the chosen background as a type string together with its list position.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(type: String, position: Int)
    }

    /**
     * Style toggles pass their new enabled state, the seek bar passes a size, the font picker
     * passes a name with its position, and the color pickers pass string values.
     */
    interface TextFormatListener {
        fun onBgPickValue(value: String)
        fun onBoldIconClick(isEnabled: Boolean)
        fun onItalicIconClick(isEnabled: Boolean)
        fun onPickFontStyle(fontName: String, position: Int)
        fun onPickValue(value: String)
        fun onUnderlineIconClick(isEnabled: Boolean)
        fun onfontsizeSeekBarChange(size: Int)
        fun onjustifyCenterIconClick(isEnabled: Boolean)
        fun onjustifyLeftIconClick(isEnabled: Boolean)
        fun onjustifyRightIconClick(isEnabled: Boolean)
    }



    /**
     * The dialog is shown before its buttons are looked up, which works because setContentView has
     * already inflated the layout.
     */
    private fun confirmDeleteAudio() {

        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_delete)
        dialog.show()

        val yesBtn = dialog.findViewById<TextView>(R.id.btnYes)
        val noBtn = dialog.findViewById<TextView>(R.id.btnNo)

        yesBtn.setOnClickListener {
            onDeleteConfirmed(this, dialog, it)
        }

        noBtn.setOnClickListener {
            dialog.dismiss()
        }

    }








    /**
     * Only afterTextChanged does any work, and it raises isEdited on every change, even one that
     * restores the original text.
     */
    private val plainTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            isEdited = true
        }
    }

    /**
     * Fixed at zero and never reassigned, unlike backgroundColor below.
     */
    private val defaultFontSize = 0

    private val defaultColor = 0
    private var backgroundColor = 0

    private var noteId3: Long = 0L









    private var isLocked: Boolean = false
    /**
     * Starts false and is set true only by plainTextWatcher in this code.
     */
    private var isEdited: Boolean = false

    companion object {


        /**
         * The view argument is unused, and the call only dismisses the dialog.
         */
        private fun closeDialogSafely(bottomSheet: Dialog, it: View?) {
            bottomSheet.dismiss()
        }

        /**
         * The view argument is unused here as well.
         */
        private fun dismissDialogClick(dialog: Dialog, dialogView: View) {
            dialog.dismiss()
        }
    }



    /**
     * Must be assigned before pauseAndReset runs.
     */
    private lateinit var handler: Handler


    /**
     * Pending posts are removed first, so the runnable is never queued twice. The resume point
     * depends on fontChanged: if it is true and activeHighlightIndex is 12, playback restarts at
     * 12; otherwise it restarts at 0. The timer text is refreshed before the runnable is reposted.
     */
    private fun pauseAndReset(speedText: TextView) {

        handler.removeCallbacks(runnable)
        cursorPosition = if (fontChanged) activeHighlightIndex else 0
        updateTimerText(speedText)
        handler.post(runnable)

    }

    private var isItalicEnabled = false

    /**
     * Used by pauseAndReset as the resume position, but only while fontChanged is true.
     */
    private var activeHighlightIndex = 0

    private var fontChanged = false

    private lateinit var textToSpeech: TextToSpeech
    /**
     * Reset by pauseAndReset to either activeHighlightIndex or 0.
     */
    private var cursorPosition: Int = 0
    private var appWidgetId = 0

    private var dateText:String? = null

    private var imageAdapter: ImageAdapter? = null
    private var isOnline = false

    lateinit var category: String

}

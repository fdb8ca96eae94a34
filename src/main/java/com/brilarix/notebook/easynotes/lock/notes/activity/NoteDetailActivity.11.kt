/*
 * Shows a single note's screen and handles several actions on it: text-to-speech playback, export,
 * unlocking a rewarded feature, and managing reminders. The text-to-speech controls work as a
 * small state machine built from isTtsPlaying, isTtsPaused and the two speech indexes. The
 * reminder timeline dialog fills two ReminderAdapter lists from a coroutine, and each list sends
 * its item events to listener objects that hold the dialog and this activity. Resetting the
 * reminder puts the current moment into the reminder date and time strings, then updateDateTime
 * runs.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapters.ImageAdapter
import app.notes.adapter.ReminderAdapter
import app.notes.adapter.StyleAdapter
import adapters.VideoAdapter
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attachments.AttachmentLink
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import kotlinx.coroutines.launch
import app.language.LanguageAdapter
import app.ui.ReminderListener
import models.Language
import models.Note
import app.notes.Reminder
import app.span.FileInfo
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements the delete callbacks of the audio, document, image and video adapters, the reminder
 * callback and network state changes, so this activity can be passed directly to each of them as
 * the listener.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, AudioAdapter.OnDeleteListener,
    DocumentAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.DeleteListener,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * Stored as text in the "dd/MM/yyyy" pattern when onResetDateClick sets it; reminderTime uses
     * the 12-hour "hh:mm a" pattern.
     */
    private var reminderDate: String? = null
    private var reminderTime: String? = null
    private var selectedPosition = 0
    private var isEdited = false
    private var lastClickTime = 0L

    // Set while the editor text is replaced from code, so text watchers can skip it
    private var isDirty = false
    private var audioAdapter: AudioAdapter? = null
    private lateinit var imageLauncher: ActivityResultLauncher<Intent>
    private var currentNote: Note? = null
    private var styleAdapter: StyleAdapter? = null
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private var attachments = listOf<AttachmentLink>()
    /**
     * isTtsPaused is only read while isTtsPlaying is true, so its value does not matter before
     * playback starts.
     */
    private var isTtsPlaying = false
    private var isTtsPaused = false
    private var currentSpeechIndex = 0
    /**
     * Holds currentSpeechIndex from the moment of a pause and goes back to 0 on resume.
     */
    private var pausedSpeechIndex = 0
    private var noteId = -1L;
    private var audioFilePath: String? = null
    private var pendingText: String? = null
    /**
     * Cleared to null when the reminder is reset to the current time, so that only the date and
     * time strings describe the reminder.
     */
    private var reminderTimeMillis: Long? = null
    private val attachmentList = mutableListOf<AttachmentLink>()
    private var currentCountry: String? = null
    private var currentLanguage: String? = null
    private val attachmentList2 = ArrayList<Language>()

    /**
     * Callbacks for picking an attachment source (camera, gallery, document, video) or an existing
     * link.
     */
    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }


    /**
     * Reports the chosen note background as a color string and an image resource id.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(color: String, imageResId: Int)
    }

    /**
     * Callbacks from the formatting controls for color, font, style toggles, size and alignment.
     */
    interface TextFormatListener {
        fun onBgPickValue(color: String)
        fun onBoldIconClick(isEnabled: Boolean)
        fun onItalicIconClick(isEnabled: Boolean)
        fun onPickFontStyle(fontName: String, fontRes: Int)
        fun onPickValue(color: String)
        fun onUnderlineIconClick(isEnabled: Boolean)
        fun onfontsizeSeekBarChange(size: Int)
        fun onjustifyCenterIconClick(isEnabled: Boolean)
        fun onjustifyLeftIconClick(isEnabled: Boolean)
        fun onjustifyRightIconClick(isEnabled: Boolean)
    }

    companion object


    /**
     * The reward flag is set before unlockFeature runs, and the sheet is closed only after the
     * feature is unlocked.
     */
    private fun onUnlockOptionClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        AdManager.setRewardGranted(true)
        unlockFeature()
        bottomSheetDialog.dismiss()
    }

    // Starts text-to-speech on the first click, then toggles between pause and resume
    private fun onTtsPlayPauseClick(playPauseText: TextView, playPauseIcon: ImageView, highlightView: TextView?, view: View) {
        // While playing, each click flips between paused and running; when not playing, the click
        // starts playback.
        if (isTtsPlaying) {
            if (isTtsPaused) {
                // Resuming removes the highlight, shows the pause label and icon, and sets
                // pausedSpeechIndex back to 0.
                removeHighlight()
                playPauseText.text = getString(R.string.pause)
                playPauseIcon.setImageResource(R.drawable.ic_pause)
                isTtsPaused = false
                pausedSpeechIndex = 0
            } else {
                // Pausing highlights the text, shows the resume label and play icon, and keeps the
                // current speech position in pausedSpeechIndex.
                applyHighlight()
                playPauseText.text = getString(R.string.resume)
                playPauseIcon.setImageResource(R.drawable.ic_play)
                isTtsPaused = true
                pausedSpeechIndex = currentSpeechIndex
            }
        } else {
            // The first start creates a new audio file path, saves the selection and restarts from
            // index 0. highlightView must not be null here, or the !! throws NullPointerException.
            audioFilePath = createAudioFilePath()
            saveSelection()
            currentSpeechIndex = 0
            applyHighlightToView(highlightView!!)
            isTtsPlaying = true
            playPauseText.text = getString(R.string.pause)
            playPauseIcon.setImageResource(R.drawable.ic_pause)
        }
    }



    /**
     * The export runs before the bottom sheet is dismissed.
     */
    private fun onExportOptionClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        exportNoteToFile()
        bottomSheetDialog.dismiss()
    }

    /**
     * Builds the full-screen reminder timeline dialog, with upcoming and expired reminders in
     * separate lists.
     */
    private fun showDateTimePicker() {
        val dialogView           = LayoutInflater.from(this).inflate(R.layout.show_timeline, null)

        val dialog = AlertDialog.Builder(this, R.style.FullScreenDialog2)
            .setView(dialogView)
            .create()

        val llRemindersContainer = dialogView.findViewById<LinearLayout>(R.id.llRemindersContainer)
        val rvUpcoming           = dialogView.findViewById<RecyclerView>(R.id.rvUpcoming)
        val rvExpired            = dialogView.findViewById<RecyclerView>(R.id.rvExpired)
        val tvNoRemindersMessage = dialogView.findViewById<TextView>(R.id.tvNoRemindersMessage)
        val tvSetReminder        = dialogView.findViewById<TextView>(R.id.tvSetReminder)
        val tvCancel           = dialogView.findViewById<TextView>(R.id.tvCancel)

        // The upcoming adapter is built with false and the expired one with true. Each adapter
        // gets its own delete, edit and click listener objects, and each of them holds the dialog
        // so it can close it.
        val upcomingAdapter = ReminderAdapter(false).apply {
            setDeleteListener(ReminderSelectListener(dialog, this@NoteDetailActivity))
            setEditListener(AlternateReminderSelectListener(dialog, this@NoteDetailActivity))
            setItemClickListener(ReminderSelectListenerTwo(dialog, this@NoteDetailActivity))
        }
        val expiredAdapter  =   ReminderAdapter(true).apply {
            setDeleteListener(ReminderSelectListenerThree(dialog, this@NoteDetailActivity))
            setEditListener(AlternateReminderSelectListenerTwo(dialog, this@NoteDetailActivity))
            setItemClickListener(ReminderSelectListenerFour(dialog, this@NoteDetailActivity))
        }

        rvUpcoming.layoutManager = LinearLayoutManager(this)
        rvExpired.layoutManager  = LinearLayoutManager(this)
        rvUpcoming.adapter       = upcomingAdapter
        rvExpired.adapter        = expiredAdapter
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // It receives both adapters, both lists and the empty-state message so it can split the
        // reminders and show or hide those views.
        lifecycleScope.launch(
            block = SplitRemindersCoroutine(upcomingAdapter, expiredAdapter, rvUpcoming, rvExpired, tvNoRemindersMessage, this@NoteDetailActivity)
        )

        // A tap on the reminders container resets the reminder to the current moment.
        llRemindersContainer.setOnClickListener { onResetDateClick(dialog, it) }

        tvSetReminder.setOnClickListener { dismissDialogAction(dialog, it) }

        tvCancel.setOnClickListener { onCancelClick(dialog, it) }
        dialog.show()
    }

    /**
     * Closes the dialog and replaces any exact reminder time with the current moment, written as
     * text in the default locale. For example, 21:05 becomes "09:05 PM" under "hh:mm a".
     * updateDateTime is called after both strings are set.
     */
    private fun onResetDateClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        reminderTimeMillis = null
        reminderDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        reminderTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        updateDateTime()
    }

    /**
     * Opens a transparent, cancelable option dialog for one reminder. Back or an outside touch
     * closes it, Cancel dismisses it, and Delete passes the reminder and the dialog to
     * confirmReminder.
     */
    private fun handleAttachment(reminder: Reminder){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.timeline_option_dialog, null)

        val dialog = android.app.Dialog(this, R.style.FullScreenDialog2).apply {
            setContentView(dialogView)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        val cancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val delete = dialogView.findViewById<TextView>(R.id.btnDelete)

        cancel.setOnClickListener { dismissDialogOnClick(dialog, it) }
        delete.setOnClickListener { confirmReminder(this, reminder, dialog, it) }
        dialog.show()
    }

}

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

class NoteDetailActivity : BaseActivity(), ReminderListener, AudioAdapter.OnDeleteListener,
    DocumentAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.DeleteListener,
    NetworkChangeReceiver.NetworkStateListener {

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
    private var isTtsPlaying = false
    private var isTtsPaused = false
    private var currentSpeechIndex = 0
    private var pausedSpeechIndex = 0
    private var noteId = -1L;
    private var audioFilePath: String? = null
    private var pendingText: String? = null
    private var reminderTimeMillis: Long? = null
    private val attachmentList = mutableListOf<AttachmentLink>()
    private var currentCountry: String? = null
    private var currentLanguage: String? = null
    private val attachmentList2 = ArrayList<Language>()

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }


    interface BackgroundClickListener {
        fun onbackgroundclick(color: String, imageResId: Int)
    }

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


    private fun toggleListItem(){

        val editText   =   binding.notesEditText
        val text       =   editText.text ?: return
        val start      =   editText.selectionStart
        val selectionText   = text.toString()

        // Finds the start of the line holding the cursor. At offset 0, lastIndexOf gets -1 and
        // finds nothing, so lineStart falls back to 0. For "ab\ncd" with the cursor at 4, the
        // newline is at 2, so lineStart is 3.
        val lineStart   = selectionText.lastIndexOf('\n', start - 1).takeIf { it >= 0 }?.plus(1) ?: 0

        // With no newline after the cursor, the line runs to the end of the text. For "ab\ncd"
        // this gives 5, so the line is "cd".
        val lineEnd     = selectionText.indexOf('\n', start).takeIf { it >= 0 } ?: selectionText.length

        val line        = selectionText.substring(lineStart, lineEnd)

        // A FileInfo span on the line marks it as a list item, so its presence decides whether
        // this call removes or adds the marker.
        val bulletSpans = text.getSpans(lineStart, lineEnd, FileInfo::class.java)

        if (bulletSpans.isNotEmpty()) {
            for (span in bulletSpans) {
                text.removeSpan(span)
            }

            // Trimming drops the leading space that was added when the line became a list item.
            val newLine     = line.trim().toString()

            text.replace(lineStart, lineEnd, newLine)

            // Clamped because the line got shorter, and the old end could lie past the text.
            editText.setSelection((lineStart + newLine.length).coerceAtMost(text.length))

        } else {
            // Strips a marker the user typed by hand, such as "1. ", "a. " or a symbol bullet, so
            // the line does not end up with two markers.
            val cleanText =

                ( line.replace(
                    Regex("^(\\d+\\.\\s*|[a-zA-Z]\\.\\s*|[•✓☘✿ꕤ🤎⭐🎀🧿🐾🕒🍒🌸🌷😍🌈➢❖★■○]|\\p{So})\\s*"),
                    ""
                )
                    .trim() )

            // A blank line gets an italic, tinted placeholder so the new item is visible before
            // anything is typed.
            if (cleanText.isEmpty()) {
                val placeholder         = getString(R.string.rich_text_edittext)
                val newLine             = " $placeholder"
                val range               = SpannableStringBuilder(newLine)

                // Colour and italic start at index 1, so the leading space stays unstyled while
                // the FileInfo span below covers the whole range.
                range.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.note_list_selection)),
                    1,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

                )

                range.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    1,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                range.setSpan(FileInfo(false, false), 0, range.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                isDirty = true

                text.replace(lineStart, lineEnd, range)

                // Puts the cursor just after the leading space, in front of the placeholder.
                editText.setSelection(lineStart + 1)

                isDirty = false

            } else {

                val newLine         = " $cleanText"
                val range           = SpannableStringBuilder(newLine)

                range.setSpan(
                    FileInfo(false, false),
                    0,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                isDirty = true

                text.replace(lineStart, lineEnd, range)

                // Clamped to the text length so the selection stays inside the text after the
                // replace.
                editText.setSelection((lineStart + range.length).coerceAtMost(text.length))

                isDirty = false

            }
        }
    }

    private fun isToday(dateStr: String): Boolean {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // dbCal keeps the current time, while nowCal takes the parsed date below.
        val dbCal      = Calendar.getInstance()

        val nowCal  = Calendar.getInstance()

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            val date = dateFormat.parse(dateStr)
            if (date != null) {
                // If parse returns null, nowCal keeps the current time and the method returns
                // true.
                nowCal.time = date
            }
        } catch (e: ParseException) {
            return false
        }
        return dbCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)  &&
                dbCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)&&
                dbCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)
    }

    private fun onUnlockOptionClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        // The reward flag is set before unlockFeature runs.
        AdManager.setRewardGranted(true)
        unlockFeature()
        bottomSheetDialog.dismiss()
    }

    // Starts text-to-speech on the first click, then toggles between pause and resume
    private fun onTtsPlayPauseClick(playPauseText: TextView, playPauseIcon: ImageView, highlightView: TextView?, view: View) {
        if (isTtsPlaying) {
            if (isTtsPaused) {
                removeHighlight()
                playPauseText.text = getString(R.string.pause)
                playPauseIcon.setImageResource(R.drawable.ic_pause)
                isTtsPaused = false
                // Resuming resets the stored index to 0. Only the pause branch records where
                // speech stopped.
                pausedSpeechIndex = 0
            } else {
                applyHighlight()
                playPauseText.text = getString(R.string.resume)
                playPauseIcon.setImageResource(R.drawable.ic_play)
                isTtsPaused = true
                pausedSpeechIndex = currentSpeechIndex
            }
        } else {
            // First start: the audio path and the saved selection must exist before highlighting
            // begins.
            audioFilePath = createAudioFilePath()
            saveSelection()
            currentSpeechIndex = 0
            // Throws if no highlight view is passed on the first start.
            applyHighlightToView(highlightView!!)
            isTtsPlaying = true
            playPauseText.text = getString(R.string.pause)
            playPauseIcon.setImageResource(R.drawable.ic_pause)
        }
    }

    @Throws(java.io.IOException::class)
    private fun createImageFile(): File {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(java.util.Date())
        val storageDir = filesDir
        // createTempFile adds a unique part to the prefix, so two captures in the same second do
        // not collide. The file lives in app-private storage.
        return java.io.File.createTempFile("JPEG_$timeStamp", ".jpg", storageDir)
    }



    private fun showLanguageDialog() {
        val dialog = android.app.Dialog(this, R.style.FullScreenDialog2).apply {
            setContentView(R.layout.language_layout)

            // Tablets size the dialog to its content, while phones stretch it to full width.
            val isTablet = context.resources.getBoolean(com.brilarix.notebook.easynotes.lock.notes.R.bool.isTablet)
            window?.setLayout(
                if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }


        val rvLanguageSettings                   = dialog.findViewById<RecyclerView>(R.id.rvLanguageSettings)

        // The language list is built only once and reused each time the dialog reopens.
        if (attachmentList2.isEmpty()) {
            initLanguages()
        }

        applyLanguage()

        rvLanguageSettings.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvLanguageSettings.adapter       = LanguageAdapter(this, attachmentList2, currentCountry) { countryCode, language ->

            setCurrentCountry(this, countryCode)

            setCurrentLanguage(this, language)

            applyTtsLanguage(this)
        }

        val tvReset            = dialog.findViewById<TextView>(R.id.tvReset)
        val tvDone             = dialog.findViewById<TextView>(R.id.tvDone)

        tvDone.text              = getString(R.string.selectS)

        tvReset.setOnClickListener { onDismissClick(dialog, it) }

        tvDone.setOnClickListener { onSaveClick(dialog, it) }
        dialog.show()
    }

    private fun onExportOptionClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        exportNoteToFile()
        bottomSheetDialog.dismiss()
    }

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

        // ReminderAdapter(false) shows upcoming reminders and ReminderAdapter(true) shows expired
        // ones. Each list has its own delete, edit and click handlers.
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
        // The lists are filled after the dialog is set up. Because the work runs in
        // lifecycleScope, it is cancelled if the activity is destroyed.
        lifecycleScope.launch(
            block = SplitRemindersCoroutine(upcomingAdapter, expiredAdapter, rvUpcoming, rvExpired, tvNoRemindersMessage, this@NoteDetailActivity)
        )

        llRemindersContainer.setOnClickListener { onResetDateClick(dialog, it) }

        tvSetReminder.setOnClickListener { dismissDialogAction(dialog, it) }

        tvCancel.setOnClickListener { onCancelClick(dialog, it) }
        dialog.show()
    }

    @Throws(IOException::class)
    private fun saveTextFile(text: String): File {
        // From Android Q on, files go to the app-specific documents folder, which needs no storage
        // permission. On older versions they go to the shared Documents/Notes folder.
        val baseDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Notes")
        } else {
            File(Environment.getExternalStorageDirectory(), "Documents/Notes")
        }

        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }

        // The file name uses the epoch milliseconds, so separate exports get distinct names.
        val fileName = "note_${System.currentTimeMillis()}.txt"
        val txtFile = File(baseDir, fileName)

        try {
            FileWriter(txtFile).use { writer ->
                writer.write(text)
            }

            // Registers the file with the media scanner so other apps can see it.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(txtFile.absolutePath),
                arrayOf("text/plain"),
                null
            )

            return txtFile
        } catch (e: IOException) {
            Log.e("FileCreation", "Error creating text file", e)
            // The error is logged and rethrown with the original exception as its cause, so
            // callers must still handle IOException.
            throw IOException("Failed to save text file: ${e.message}", e)
        }
    }

    private fun onDismissClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    // Opens the language picker once the text-to-speech feature is unlocked
    private fun onTtsOptionClick(ttsKey: String, bottomSheetDialog: BottomSheetDialog, view: View) {
        if (!AppUtils.isFeatureUnlocked(this, ttsKey)) {
            // While the feature is locked, the bottom sheet stays open and is passed to the unlock
            // listener.
            AppUtils.showUnlockDialog(this, TtsUnlockListener(this, ttsKey, bottomSheetDialog), AppUtils.UnlockType.ALL)
        } else {
            showLanguageDialog()
            bottomSheetDialog.dismiss()
        }
    }

    private fun onResetDateClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        // Clearing the millis means updateDateTime works from the freshly set date and time
        // strings below.
        reminderTimeMillis = null
        // Uses the same dd/MM/yyyy pattern that isToday parses.
        reminderDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        // 12-hour clock with an AM/PM marker.
        reminderTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        updateDateTime()
    }

    private fun handleAttachment(reminder: Reminder){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.timeline_option_dialog, null)

        val dialog = android.app.Dialog(this, R.style.FullScreenDialog2).apply {
            setContentView(dialogView)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(true)
            // A touch outside the dialog closes it without deleting the reminder.
            setCanceledOnTouchOutside(true)
        }

        val cancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val delete = dialogView.findViewById<TextView>(R.id.btnDelete)

        cancel.setOnClickListener { dismissDialogOnClick(dialog, it) }
        delete.setOnClickListener { confirmReminder(this, reminder, dialog, it) }
        dialog.show()
    }

    private fun onSaveClick(dialog: Dialog, view: View) {
        // Text that is only whitespace counts as empty and is not saved.
        if (binding.notesEditText.text.toString().trim().isNotEmpty()) {
            saveNote()
        } else {
            Toast.makeText(this, getString(R.string.note_is_empty), Toast.LENGTH_SHORT).show()
        }
        // The dialog closes whether or not the note was saved.
        dialog.dismiss()
    }

}

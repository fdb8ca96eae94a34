package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import app.notes.adapter.TagAdapter
import adapter.VideoAdapter
import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import attachment.AttachmentLink
import app.ui.binding.EditorScreenBinding
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import kotlinx.coroutines.launch
import app.ui.ReminderListener
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.ReminderModel
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.DeleteListener, AudioAdapter.OnDeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    lateinit var binding: EditorScreenBinding
    lateinit var reminderReceiver: ReminderReceiver
    private lateinit var notes: NotesModel
    private val imagePaths = mutableListOf<String>()
    private lateinit var imageAdapter: ImageAdapter
    private var attachedDocuments = mutableListOf<Any>()
    private var documentAdapter: DocumentAdapter? = null
    private var audioAdapter: AudioAdapter? = null
    private var tagAdapter: TagAdapter? = null
    private var selectedTagIds: ArrayList<String>? = null
    private var noteId = -1L
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var textToSpeech: TextToSpeech
    private var dateText: String? = null
    private var content: String? = null
    private var attachmentManager: DeletedNote? = null

    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: AttachmentLink)

        fun oncameraclick()

        fun ondocumentclick()

        fun ongalleryclick()

        fun onvideoclick()
    }

    interface TextFormatListener {
        fun onBgPickValue(value: String)

        fun onBoldIconClick(enabled: Boolean)

        fun onItalicIconClick(enabled: Boolean)

        fun onPickFontStyle(fontStyle: String, position: Int)

        fun onPickValue(value: String)

        fun onUnderlineIconClick(enabled: Boolean)

        fun onfontsizeSeekBarChange(size: Int)

        fun onjustifyCenterIconClick(enabled: Boolean)

        fun onjustifyLeftIconClick(enabled: Boolean)

        fun onjustifyRightIconClick(enabled: Boolean)
    }

    /**
     * Lets the user pick a repeat mode for the note. The choice reaches notes.repeatValue and
     * tvReminder only when OK is pressed; Cancel keeps the old value.
     */
    private fun showRepeatDialog3(tvReminder: TextView) {
        val halfDialog = Dialog(this, R.style.BaseDialog)
        halfDialog.setContentView(R.layout.dialog_set_reminder)

        // Tablets get a wrap-content dialog, while phones stretch it to the full screen width.
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        if (isTablet) {
            halfDialog.window?.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } else {
            halfDialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        val btnCancel = halfDialog.findViewById<TextView>(R.id.btnCancel)
        val btnOk = halfDialog.findViewById<TextView>(R.id.btnOK)

        val repeatRadioGroup = halfDialog.findViewById<RadioGroup>(R.id.priorityRadioGrouup)

        // A null repeatValue counts as "No Repeat". A stored value that matches none of the five
        // labels leaves every radio button unchecked.
        val initialValue: String = notes.repeatValue ?: "No Repeat"
        when (initialValue) {
            "No Repeat" -> {
                repeatRadioGroup.check(R.id.rbnoRepeat1)
            }
            "Daily" -> {
                repeatRadioGroup.check(R.id.rbDaily)
            }
            "Weekly" -> {
                repeatRadioGroup.check(R.id.rbweekly)
            }
            "Monthly" -> {
                // "Monthly" is mapped to the rbmedium button, here and in the listener below, so
                // both places must change together.
                repeatRadioGroup.check(R.id.rbmedium)
            }
            "Yearly" -> {
                repeatRadioGroup.check(R.id.rbyearly)
            }
        }

        // Holds the pending choice. It starts at the stored value, so pressing OK without touching
        // the group keeps that value.
        var tempRepeatValue: String = initialValue

        repeatRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            tempRepeatValue = when (checkedId) {
                R.id.rbnoRepeat1 -> "No Repeat"


                R.id.rbDaily -> "Daily"

                R.id.rbweekly -> "Weekly"

                R.id.rbmedium -> "Monthly"

                R.id.rbyearly -> "Yearly"
                else -> initialValue
            }
        }

        btnCancel.setOnClickListener {
            halfDialog.dismiss()
        }
        
        btnOk.setOnClickListener {

            // Apply the selection only on OK
            notes.repeatValue = tempRepeatValue
            tvReminder.text = tempRepeatValue
            halfDialog.dismiss()
            Log.d("jjjj", "repeatValue: ${notes.repeatValue}")
        }

        halfDialog.show()
    }

    // Confirm button of the delete dialog
    private fun onDeleteConfirmed(position: Int, itemId: Long, dialog: Dialog) {
        deleteDocument(position, itemId)
        dialog.dismiss()
    }

    /**
     * Returning false leaves the touch unconsumed, so normal scrolling and clicks still happen.
     */
    private fun onRecyclerTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    private fun refreshAttachmentList(attachmentList: MutableList<Any>) {
        // This appends to the existing list rather than replacing it. The adapter receives its own
        // copy.
        attachedDocuments.addAll(attachmentList)
        audioAdapter?.setAudioFiles(ArrayList(attachedDocuments))
        audioAdapter?.notifyDataSetChanged()
        binding.rvAttachments.visibility =
            if (attachedDocuments.isEmpty()) View.GONE else View.VISIBLE
    }

    // Closes the search bar and removes the search highlights from the content
    private fun onSearchCloseClick() {
        binding.llToolbar.visibility = View.VISIBLE
        binding.llSearch.visibility = View.GONE
        binding.edSearch.text.clear()
        binding.edSearch.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        // Rebuilding from toString() drops every span in the content, not only the search
        // highlights.
        val spannable = SpannableString(binding.edContent.text.toString())
        val spans = spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
        for (span in spans) {
            spannable.removeSpan(span)
        }
        binding.edContent.setText(spannable)
    }

    private fun onOpenDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        // Requires documentAdapter to be set, or the !! throws.
        openFile(documentAdapter!!.getItem(position))
    }

    private fun onShareDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        shareDocument(documentAdapter!!.getItem(position))
    }

    private fun onDeleteDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        showDeleteConfirmDialog(position, noteId)
    }

    /**
     * Shows the sum of both fields. For example, a 5-character edNote and a 20-character edContent
     * give "| 25".
     */
    private fun updateCharCount() {
        val imageCount = binding.edNote.text?.length ?: 0
        val textCount = binding.edContent.text?.length ?: 0
        val totalCount = imageCount + textCount
        binding.textCount.text = "| $totalCount"
    }

    /**
     * Returns the earliest reminder strictly after now, or null if none is left. Entries that fail
     * to parse are skipped. For example, with reminders due yesterday and in 2 and 5 hours, the
     * 2-hour one is returned.
     */
    private suspend fun findNextReminder(noteId: Long): ReminderModel? {

        val reminders = noteViewModel.getRemindersForNote(noteId)

        // This pattern must match the one onReminderOkClick uses to build reminder strings. The
        // "a" marker follows the default locale.
        val formatter = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())

        val now = System.currentTimeMillis()

        return reminders
            .mapNotNull { reminder ->
                try {
                    val date = formatter.parse(reminder.reminderDateTime)
                    if (date != null && date.time > now  ) Pair(reminder, date) else null
                } catch (e: ParseException) {
                    null
                }
            }
            .minByOrNull { it.second.time }
            ?.first
    }

    // Result of the location settings screen
    private fun onLocationSettingsResult(result: ActivityResult) {
        // Location is fetched only when location services are on and fine location permission has
        // been granted.
        if (isLocationEnabled()
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            fetchCurrentLocation()
        }
    }

    private fun copyImagesToStorage(imagePath: List<String>) {
        // Empty paths are dropped before copying.
        val validPaths = imagePath.filter { it.isNotEmpty() }
        val directory = File(getExternalFilesDir(null), "images")
        if (!directory.exists()) directory.mkdirs()

        validPaths.forEachIndexed { index, originalPath ->
            val sourceFile = File(originalPath)
            val fileName = sourceFile.nameWithoutExtension
            val extension = sourceFile.extension.ifEmpty { "unknown" }
            // The timestamp plus the loop index keep names unique, even when several files are
            // copied in the same millisecond. A file without an extension gets "unknown".
            val destFile = File(
                directory,
                "${fileName}_${System.currentTimeMillis()}_$index.$extension"
            )

            try {
                sourceFile.copyTo(destFile, overwrite = true)
                imagePaths.add(destFile.absolutePath)
            } catch (e: IOException) {
                Log.e("AddNotesActivity", "Error copying image: $e")
            }
        }

        imageAdapter.setImages(ArrayList(imagePaths))
        imageAdapter.notifyDataSetChanged()

        binding.rvImages.visibility = if (imagePaths.isEmpty()) View.GONE else View.VISIBLE

        binding.rvImages.scheduleLayoutAnimation()
        // Posting the scroll delays it until the new items have been laid out.
        binding.rvImages.post { binding.rvImages.smoothScrollToPosition(imagePaths.size - 1) }
    }

    private fun onTextToSpeechInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only after a successful engine start.
            textToSpeech.setLanguage(Locale.getDefault())
        }
    }

    // OK button of the reminder dialog; past dates are only refused for one-time reminders
    private fun onReminderOkClick(
        tvRepeat: TextView,
        selectedReminderCalendar: CalendarDay?,
        selectedReminderTime: String?,
        dialog: Dialog
    ) {
        val repeatValue = tvRepeat.text.toString()
        // Nothing happens when no date is selected. The dialog stays open.
        if (selectedReminderCalendar != null) {
            dateText = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(selectedReminderCalendar.timeInMillis)
            content = selectedReminderTime.toString()
            // Joins the date and time into the same "dd/MM/yyyy hh:mm a" form that
            // findNextReminder parses.
            val reminderDate = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
                .parse("$dateText $content")
            if (repeatValue == "No Repeat" && reminderDate != null && reminderDate.before(Date())) {
                Toast.makeText(this, "Cannot set reminder in the past", Toast.LENGTH_SHORT).show()
                return
            }
            // saveReminder is a suspend call, so it runs in the activity's lifecycle scope.
            lifecycleScope.launch {
                saveReminder(repeatValue, dialog)
            }
        }
    }

    private fun onLockResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // The lock state is flipped only when the lock screen returns RESULT_OK. A cancelled
            // screen leaves it unchanged.
            updateLockState(!notes.isLocked)
        }
    }

    companion object
}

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

    private fun updateDateTime() {

        val year = convertDateFormat(getDate(), "yyyy").toInt()
        val month = convertDateFormat(getDate(), "MM").toInt()
        val day = convertDateFormat(getDate(), "dd").toInt()

        val bottomSheet = Dialog(this, R.style.DialogTheme)
        bottomSheet.setContentView(R.layout.dialog_reminder)

// Handle screen width for phones & tablets
        val isTablet = bottomSheet.context.resources.getBoolean(R.bool.isTablet)
        // Tablets wrap the dialog width; phones stretch it to the full screen width.
        bottomSheet.window?.setLayout(
            if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

// Bind UI
        val cancel = bottomSheet.findViewById<TextView>(R.id.tvCancel)
        val okBtn = bottomSheet.findViewById<TextView>(R.id.tvSave)
        val dateTextView = bottomSheet.findViewById<TextView>(R.id.tvDate)
        val timeText = bottomSheet.findViewById<TextView>(R.id.tvTime)
        val btnRepeat = bottomSheet.findViewById<LinearLayout>(R.id.llTime)
        val btnNewRepeat = bottomSheet.findViewById<LinearLayout>(R.id.llRepeat)
        val repeatValue = bottomSheet.findViewById<TextView>(R.id.tvRepeat)
        val calendarView = bottomSheet.findViewById<CalendarView>(R.id.calendarView)
        val leftButton = bottomSheet.findViewById<ImageView>(R.id.ivPrevious)
        val rightButton = bottomSheet.findViewById<ImageView>(R.id.ivNext)

        // The Ref holders let the click listeners read and change the chosen day and time after
        // this function has returned.
        val selectedreminderCalendar = Ref.ObjectRef<Any?>()
        val selectedRemindertime = Ref.ObjectRef<String>()

        // A note with no stored repeat shows "No Repeat".
        val repeatFromNotes = notes.repeatValue ?: "No Repeat"
        repeatValue.text = repeatFromNotes

// Show current date in calendar
        calendarView.scrollToCalendar(year, month, day)

        if (dateText != null) {
            // dateText must be in "dd/MM/yyyy" form. Parsing and formatting it again writes it
            // back in that same pattern.
            val date = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(dateText)
            date?.let {
                val calendar = Calendar.getInstance()
                calendar.time = it
                dateTextView.text =
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time)
                // Calendar.MONTH is zero-based while scrollToCalendar takes the 1-12 month that
                // the "MM" value above also uses, so one is added here.
                calendarView.scrollToCalendar(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
        } else {
            dateTextView.text =
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Calendar.getInstance().time)
        }

        // The query suspends on the IO dispatcher, so the lines after this block run first with
        // the old dateText and content. The fields and views are updated only when the saved
        // reminder comes back.
        if (reminderTime2 != null) {
            // Load the saved reminder and show its date, time and repeat value
            lifecycleScope.launch {
                val reminder = withContext(Dispatchers.IO) {
                    NotesDb.getDatabase(this@NoteDetailActivity).reminderDao().getReminderByNoteId(noteId3)
                }
                if (reminder != null) {
                    // The stored value is expected to be "date time marker", as in "dd/MM/yyyy
                    // hh:mm a". With fewer than three space-separated parts the reminder is
                    // ignored and the dialog keeps its defaults.
                    val parts = reminder.reminderDateTime.split(" ")
                    if (parts.size >= 3) {
                        withContext(Dispatchers.Main) {
                            dateText = parts[0]
                            // This rejoins the time and the AM/PM marker into the same "hh:mm a"
                            // text shown in timeText.
                            content = "${parts[1]} ${parts[2]}"
                            dateTextView.text = dateText
                            timeText.text = content
                            repeatValue.text = reminder.repeatType
                        }
                    }
                }
            }
        } else {
            // Fallback to current date/time
            if (dateText == null) {
                dateText = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
                dateTextView.text = dateText
            }
            if (content == null) {
                // This is a 12-hour time with a locale-dependent AM/PM marker, such as "09:05 PM".
                // It contributes two of the three space-separated parts parsed above.
                content = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
                timeText.text = content
            }
        }



        if (content != null) {
            timeText.text = content
            binding.titleCounter.text = "$dateText $content"
        }else {
            timeText.text =
                SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Calendar.getInstance().time)
        }
// Calendar navigation
        leftButton.setOnClickListener { calendarView.scrollToPrevious() }
        rightButton.setOnClickListener { calendarView.scrollToNext() }

// Date Selection Listener
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectCallback {
            override fun onCalendarOutOfRange(calendar: CalendarDay?) {
            }


            override fun onCalendarSelect(date: CalendarDay?, isClick: Boolean) {
                date?.let {
                    // CalendarDay months run 1-12, so one is subtracted for java.util.Calendar.
                    // The current time of day is kept.
                    val selectedCalendar = Calendar.getInstance().apply {
                        set(it.year, it.month - 1, it.day)
                    }

                    // Today is cut back to midnight so that picking today is accepted. Only days
                    // before today are rejected.
                    val todayCalendar = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }

                    if (selectedCalendar.before(todayCalendar)) {
                        Toast.makeText(this@NoteDetailActivity, "Enter valid date", Toast.LENGTH_SHORT).show()
                    } else {
                        val formattedDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(selectedCalendar.time)
                        dateTextView.text = formattedDate
                   setCategoryName(formattedDate)
                        // This replaces the holder seeded from calendarView.selectedCalendar, so
                        // saveReminder sees the last valid tap.
                        selectedreminderCalendar.element = date
                    }
                }
            }
        })
        // Only the month and year are replaced here. The day and time of day stay at now, and only
        // the time part is formatted below.
        val selectedCal = Calendar.getInstance().apply {
            set(Calendar.MONTH, month - 1)
            set(Calendar.YEAR, year)
        }


        cancel.setOnClickListener { bottomSheet.dismiss() }

        selectedRemindertime.element = SimpleDateFormat("hh:mm a", Locale.getDefault())
            .format(selectedCal.time)

        // This is seeded with the view's current selection so that saving without tapping a day
        // still passes a value.
        selectedreminderCalendar.element = calendarView.selectedCalendar

        btnRepeat.setOnClickListener { showReminderTimePicker(this,
            selectedRemindertime,
            timeText, it) }

        btnNewRepeat.setOnClickListener { showRepeatDialog(this, repeatValue, it) }

        okBtn.setOnClickListener { saveReminder( repeatValue, selectedreminderCalendar, this,
            selectedRemindertime,
            bottomSheet, it)
        }

        bottomSheet.show()
    }

    /**
     * URIs that FileUtils.getPath cannot resolve are dropped without notice. If none resolve, an
     * empty list is still passed on.
     */
    private fun handleImagesSelected(context: NoteDetailActivity, list: List<Uri>) {
        val selectedImages = list
        if (selectedImages.isNotEmpty()) {
            val paths = mutableListOf<String>()

            for (uri in selectedImages) {
                val path = FileUtils.getPath(context, uri)
                path?.let {
                    paths.add(it)
                }
            }
            context.copyImagesToStorage(paths)

        } else {
            Log.e(AddNotesActivity::class.simpleName, "No images selected")
        }
    }

    interface AttachmentClickListener {
        fun onattachmentlinkclick(view: AttachmentLink)
        fun oncameraclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun ongalleryclick()
    }

   
    interface BackgroundClickListener {
        fun onbackgroundclick(type: String, position: Int)
    }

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



    private fun confirmDeleteAudio() {

        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_delete)
        dialog.show()

        val yesBtn = dialog.findViewById<TextView>(R.id.btnYes)
        val noBtn = dialog.findViewById<TextView>(R.id.btnNo)

        yesBtn.setOnClickListener {
            dialog.dismiss()
        }

        noBtn.setOnClickListener {
            onDeleteConfirmed(this, dialog, it)
        }

    }

    private fun speakText(textToSpeak: String) {
        if (textToSpeak.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_text_to_speak), Toast.LENGTH_SHORT).show()
            return
        }

        val locale = Locale(currentLanguage)
        val result = textToSpeech.setLanguage(locale)
        // setLanguage reports whether the voice data exists. If it does not, the user gets a toast
        // and nothing is spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(this, getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show()
        } else {
            val params = Bundle()
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "uniqueId")
            // QUEUE_FLUSH drops whatever is still being spoken. Every call uses the same utterance
            // id, so progress callbacks cannot tell calls apart.
            textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params, "uniqueId")
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
            // High-accuracy updates arrive about every 4 s, never faster than 3 s, and are batched
            // for at most 4 s. The first fix waits for an accurate location.
            val locationRequest = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                4000L
            ).setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(3000L)
                .setMaxUpdateDelayMillis(4000L)
                .build()

            binding.locationRow.isVisible = true
            binding.tvLocation.text = getString(R.string.fetching_location)
            binding.locationLoader.isVisible = true

            // Without fine location permission no updates are requested, and the row keeps showing
            // the loading state.
            if (ContextCompat.checkSelfPermission(
                    this@NoteDetailActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                // Callbacks run on the main looper, so onLocationReceived may update views
                // directly.
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            // A batched result can hold several locations, and each one is passed
                            // on.
                            for (location in locationResult.locations) {
                                onLocationReceived(location)
                            }
                        }
                    },
                    Looper.getMainLooper()
                )
            }
        }



    /**
     * Returns the duration in milliseconds, or 0 when the metadata is missing, is not a number, or
     * the source cannot be read.
     */
    private fun getAudioDuration(audioPath: String): Int {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(audioPath)
            val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toInt() ?: 0
        } catch (e: Exception) {
            Log.e("AudioAdapter", "Error retrieving duration: ${e.message}")
            0
        } finally {
            // The retriever is released on both the success and the failure path.
            mmr.release()
        }
    }



    private fun startAudioRecording() {
        // Any earlier recorder is freed before a new one takes the microphone.
        mediaRecorder?.release() // Clean up previous recorder

        mediaRecorder = MediaRecorder().apply {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file. Setting them out of order throws IllegalStateException.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(audioPath)

            try {
                prepare()
                start()
            } catch (e: Exception) {
                Log.e("AudioRecording", "Failed to start recording", e)
                // Inside apply, this releases the new recorder. The field is then cleared so that
                // later code sees no active recording.
                release()
                mediaRecorder = null
                Toast.makeText(this@NoteDetailActivity, getString(R.string.recording_failed), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun openAppSettings() {
        AdsManager.setNavBack(true)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package:" URI holding this app's package name opens the app's own details page in
        // Settings.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }




    private val plainTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Any text change marks the note as edited.
            isEdited = true
        }
    }

    private val defaultFontSize = 0

    private val defaultColor = 0
    private var backgroundColor = 0

    private var noteId3: Long = 0L



    private fun todayDate(): String {
        val calendar = Calendar.getInstance().time
        return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar)
    }







    /**
     * Same resolution as for images: unresolved URIs are skipped and the remaining paths go to
     * addVideoPaths.
     */
    private fun handleDocumentsPicked(context: NoteDetailActivity, list: List<Uri>) {
        val selectedDocument = list
        if (selectedDocument.isNotEmpty()) {
            val paths = mutableListOf<String>()

            for (uri in selectedDocument) {
                val path = FileUtils.getPath(context, uri)
                path?.let {
                    paths.add(it)
                }
            }
            context.addVideoPaths(paths)


        } else {
            Log.e(AddNotesActivity::class.simpleName, "No images selected")
        }
    }

    private var isLocked: Boolean = false
    private var isEdited: Boolean = false

    companion object {


        /**
         * Text, pdf and txt export at once and close the sheet. Image export needs a premium user;
         * otherwise a rewarded ad is shown and the sheet stays open. Any other format does
         * nothing.
         */
        private fun exportOptionClick(
            format: Ref.ObjectRef<String>,
            myContext: NoteDetailActivity,
            bottomSheet: Dialog,
            it: View?,
        ) {

            when (format.element) {
                "text" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "pdf" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "txt" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "image" -> {
                    val canExport = AppUtils.isPremiumUser(myContext)
                    if (canExport) {
                        myContext.exportNoteAs(format.element)
                        bottomSheet.dismiss()
                    } else {
                        AppUtils.showRewardedAd(
                            myContext,
                            AdRewardListener(myContext, format, bottomSheet),
                            AppUtils.RewardFeature.SCREENSHOT
                        )

                    }
                }
            }

        }

        private fun handleCameraResult(myContext: NoteDetailActivity, result: ActivityResult) {
            // Only a successful result that carries an Intent is used. A URI that cannot be
            // resolved to a path adds nothing.
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val photoFile = result.data?.data?.let {
                    FileUtils.getPath(
                        myContext,
                        it
                    )
                }
                if(photoFile!=null)
                {
                    myContext.refreshAttachmentList(listOf(photoFile))
                }
            }
        }

        private fun closeDialogSafely(bottomSheet: Dialog, it: View?) {
            bottomSheet.dismiss()
        }

        private fun confirmRemoveAudio(
            myContext: NoteDetailActivity,
            index: Int,
            id: Long,
            dialog: Dialog,
            it: View?
        ) {
                myContext.removeAudio(index, id)
                dialog.dismiss()

        }

        private fun dismissDialogClick(dialog: Dialog, dialogView: View) {
            dialog.dismiss()
        }
    }



    private lateinit var handler: Handler


    private fun pauseAndReset(speedText: TextView) {

        // The pending runnable is removed before posting, so only one copy is ever queued.
        handler.removeCallbacks(runnable)
        // Playback resumes at the highlighted word after a font change, and otherwise restarts
        // from the beginning.
        cursorPosition = if (fontChanged) activeHighlightIndex else 0
        updateTimerText(speedText)
        handler.post(runnable)

    }

    private var isItalicEnabled = false

    private var activeHighlightIndex = 0

    private var fontChanged = false

    private lateinit var textToSpeech: TextToSpeech
    private var cursorPosition: Int = 0
    private var appWidgetId = 0

    private var dateText:String? = null

    private var imageAdapter: ImageAdapter? = null
    private var isOnline = false

    lateinit var category: String

}

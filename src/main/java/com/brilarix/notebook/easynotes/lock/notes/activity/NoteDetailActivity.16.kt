package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.DeletedNote
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import adapter.VideoAdapter
import attachment.AttachmentLink
import app.ui.binding.EditorScreenBinding
import app.ui.ReminderListener
import util.TextFormatter
import d.c_2
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.TimeWheelLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener, ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    private lateinit var noteDetailState: NoteDetailState
    var noteId2: Long = 0
    private var reminderTime2: Long? = null
    lateinit var url: String
    private var isEditing = false
    private lateinit var audioAdapter: AudioAdapter

    private lateinit var documentAdapter: DocumentAdapter

    private var attachmentAdapter2: StyleAdapter? = null

    var layoutHeight = 0
    var normalizedHeight = 0
    private var fontSize = 0

    lateinit var binding: EditorScreenBinding
    var state = false
    private lateinit var ActivityResultLauncher: c_2<Intent>

    private var isKeyboardVisible = false

    private var path: File? = null
    private lateinit var noteViewModel: NoteViewModel
    private var cursorPosition: Int = 0
    private lateinit var notes: NotesModel
    private var handler: Handler? = null
    private val REQUEST_STORAGE_PERMISSIONS = 5
    private var attachmentManager: DeletedNote? = null
    private var hasImages: Boolean = false

    private lateinit var textToSpeech: TextToSpeech

    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: AttachmentLink)

        fun oncameraclick()

        fun ondocumentclick()

        fun ongalleryclick()

        fun onvideoclick()
    }

    companion object

    interface TextFormatListener {
        fun onBgPickValue(value: String)

        fun onBoldIconClick(isBold: Boolean)

        fun onItalicIconClick(isItalic: Boolean)

        fun onPickFontStyle(fontStyle: String, position: Int)

        fun onPickValue(value: String)

        fun onUnderlineIconClick(isUnderline: Boolean)

        fun onfontsizeSeekBarChange(size: Int)

        fun onjustifyCenterIconClick(isSelected: Boolean)

        fun onjustifyLeftIconClick(isSelected: Boolean)

        fun onjustifyRightIconClick(isSelected: Boolean)
    }

    private fun saveNote() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BaseBottomSheetDialogStyle)
        bottomSheetDialog.setContentView(R.layout.bottomshit_save_notes)
        // Back and outside touches cannot close the sheet, which leaves Stop as the way out, and
        // Stop halts speech before dismissing.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        bottomSheetDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // No dimming, so the note stays fully visible behind the sheet.
        bottomSheetDialog.window?.setDimAmount(0.0f)
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        bottomSheetDialog.behavior.isDraggable = true
        // These views must exist in the sheet layout. A missing id throws here, before the sheet
        // is shown.
        val imgPlayPause = bottomSheetDialog.findViewById<ImageView>(R.id.imgPlayPause)!!
        val tvPlayPause = bottomSheetDialog.findViewById<TextView>(R.id.tvPlayPause)!!
        val llPlay = bottomSheetDialog.findViewById<LinearLayout>(R.id.llPlay)!!
        val llStop = bottomSheetDialog.findViewById<LinearLayout>(R.id.llStop)!!
        val lottieAnim = bottomSheetDialog.findViewById<LottieAnimationView>(R.id.lottieAnim)!!

        var isPlaying = false
        var isPaused = false
        var lastTranslatedText = ""
        var pausedPosition = 0

        // Set up Lottie animation
        lottieAnim.repeatCount = LottieDrawable.INFINITE

        // Keeps the sheet in step with the speech of the main note
        val mainUtteranceListener = object : UtteranceProgressListener() {
            // Speech callbacks may arrive off the main thread, so every view and flag change is
            // posted to the UI thread.
            override fun onStart(p0: String?) {
                runOnUiThread {
                    lottieAnim.visibility = View.VISIBLE
                    lottieAnim.playAnimation()
                    isPlaying = true
                    isPaused = false
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                }
            }

            override fun onDone(p0: String?) {
                runOnUiThread {
                    lottieAnim.cancelAnimation()
                    lottieAnim.visibility = View.GONE
                    isPlaying = false
                    isPaused = false
                    pausedPosition = 0
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                }
            }

            override fun onError(p0: String?) {
                runOnUiThread {
                    lottieAnim.cancelAnimation()
                    lottieAnim.visibility = View.GONE
                    isPlaying = false
                    isPaused = false
                    pausedPosition = 0
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                    Toast.makeText(this@NoteDetailActivity, "Error during speech", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // This replaces any progress listener already set on the shared textToSpeech. The flags it
        // updates are locals of this sheet, so each opening starts from a stopped state.
        textToSpeech.setOnUtteranceProgressListener(mainUtteranceListener)

        // Plays translated text
        fun onSpeakClick() {
            if (!isPlaying) {
                if (isPaused && lastTranslatedText.isNotEmpty()) {
                    // Resume only translated text
                    val params = Bundle()
                    // TextToSpeech has no pause. Resuming speaks lastTranslatedText again from its
                    // start, and QUEUE_FLUSH drops anything still queued.
                    textToSpeech.speak(lastTranslatedText, TextToSpeech.QUEUE_FLUSH, params, "tts_translation")
                    // The flag is set before onStart arrives, so a second quick tap already takes
                    // the pause branch.
                    isPlaying = true
                    isPaused = false
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                } else {
                    // Start playback with translated text
                    val params = Bundle()
                    // A null result counts as empty text and ends in the "No text to speak" toast
                    // without speaking.
                    val textToSpeak = translateText(noteId2, binding.editor.text.toString()) ?: ""
                    lastTranslatedText = textToSpeak

                    if (lastTranslatedText.isNotEmpty()) {
                        textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params, "tts_translation")
                    } else {
                        isPlaying = false
                        isPaused = false
                        updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                        Toast.makeText(this@NoteDetailActivity, "No text to speak", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Pause playback
                textToSpeech.stop()
                isPaused = true
                isPlaying = false
                updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
            }
        }

        // Stops speech and resets the playback state
        fun stopSpeaking() {
            textToSpeech.stop()
            isPlaying = false
            isPaused = false
            pausedPosition = 0
            lastTranslatedText = ""
            lottieAnim.cancelAnimation()
            lottieAnim.visibility = View.GONE
            updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
        }

        // Speak button click
        llPlay.setOnClickListener {
            onSpeakClick()
        }

        // Stop button
        llStop.setOnClickListener {
            stopSpeaking()
            bottomSheetDialog.dismiss()
        }

        // Initialize UI state
        updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)

        bottomSheetDialog.show()
    }

    private fun clearNote() {
        binding.tvReminderTime.setText("")
        binding.llReminder.visibility = View.GONE
        binding.ivDeleteReminder.visibility = View.GONE
        // The reminder is cleared in memory and then written back under noteId2. The views are
        // reset first, so they change even if the update is slow.
        notes.reminderTime = null
        noteViewModel.updateNote(notes, noteId2)
    }

    private fun focusEditorAtEnd() {
        binding.editor.requestFocus()
        // An editor with null text gets cursor position 0.
        binding.editor.setSelection(binding.editor.text?.length ?: 0)
        showKeyboard()
    }

    private fun dismissDialog2(dialog: Dialog) {
        dialog.dismiss()
    }

    private fun loadNoteContent() {
        var content = notes.content
        // Every inline font size of the note is set to the first size found
        val fontSizeRegex = Regex("font-size:(\\d+)px")
        val fontSizes = fontSizeRegex.findAll(content).map { it.groupValues[1].toInt() }.toList()
        if (fontSizes.isNotEmpty()) {
            // Example: "font-size:18px" followed later by "font-size:24px" leaves both as
            // "font-size:18px". With no match, the content is kept as it is. A digit run too long
            // for an Int makes toInt() throw before any replacement.
            content = fontSizeRegex.replace(content, "font-size:" + fontSizes.first() + "px")
        }
        binding.tvTitle.text = TextFormatter.format(notes.title)
        binding.editor.setHtml(content)
    }

    private fun onMoreClick() {
        hideKeyboard()
        val dialog = Dialog(this, R.style.CustomDialogStyle)
        dialog.setContentView(R.layout.dialog_select_format)

        val isTablet = dialog.context.resources.getBoolean(R.bool.isTablet)

        dialog.window?.setLayout(
            if (isTablet) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val rbText = dialog.findViewById<ImageView>(R.id.rbtext)
        val rbPdf = dialog.findViewById<ImageView>(R.id.rbpdf)
        val rbImage = dialog.findViewById<ImageView>(R.id.rbImage)
        val rbaudio = dialog.findViewById<ImageView>(R.id.rbaudio)
        val llFormatText = dialog.findViewById<LinearLayout>(R.id.llFormatText)
        val llFormatPdf = dialog.findViewById<LinearLayout>(R.id.llFormatPdf)
        val llFormatImage = dialog.findViewById<LinearLayout>(R.id.llFormatImage)
        val llFormataudio = dialog.findViewById<LinearLayout>(R.id.llFormataudio)
        val btnOK = dialog.findViewById<TextView>(R.id.tvOK)
        val btnCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val move = dialog.findViewById<ImageView>(R.id.move)
        // This must match the radio images set just below, which mark "text" as selected when the
        // dialog opens.
        var selectedOption = "text"

        rbText.setImageResource(R.drawable.radio_selected)
        rbPdf.setImageResource(R.drawable.unselected_green)
        rbImage.setImageResource(R.drawable.unselected_green)
        rbaudio.setImageResource(R.drawable.unselected_green)

        llFormatText.setOnClickListener {
            selectedOption = "text"
            rbText.setImageResource(R.drawable.radio_selected)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }
        llFormatPdf.setOnClickListener {
            selectedOption = "pdf"
            rbPdf.setImageResource(R.drawable.radio_selected)
            rbText.setImageResource(R.drawable.unselected_green)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }

        llFormatImage.setOnClickListener {
            selectedOption = "image"
            rbImage.setImageResource(R.drawable.radio_selected)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbText.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }

        llFormataudio.setOnClickListener {
            selectedOption = "audio"
            rbaudio.setImageResource(R.drawable.radio_selected)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbText.setImageResource(R.drawable.unselected_green)
        }

        // move is shown only to users who are not premium.
        if (AppUtils.isPremiumUser(this)) {
            move.visibility = View.GONE
        } else {
            move.visibility = View.VISIBLE
        }
        btnOK.setOnClickListener {
            // selectedOption is one of "text", "pdf", "image" or "audio" at this point.
            confirmFormat(selectedOption, this, dialog, it)
        }
        btnCancel.setOnClickListener {
            dismissOptionDialog(dialog, it)
        }

        dialog.show()
    }

    // selectedTime is a one-element holder, so the picked time is shared with the caller
    private fun showTimePickerDialog(
        activity: Activity,
        selectedTime: Array<String>,
        tvtime: TextView,
        tvNull: View
    ) {

        val dialog = Dialog(activity, R.style.TimePickerDialogStyle)
        dialog.setContentView(R.layout.dialog_time_picker)
        val isTablet = activity.resources.getBoolean(R.bool.isTablet)

        if (isTablet) {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } else {

            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        val btnCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val btnOK = dialog.findViewById<TextView>(R.id.tvDone)
        val timeWheelLayout = dialog.findViewById<TimeWheelLayout>(R.id.timePicker)
        // Parsing and formatting both use the default locale's AM/PM markers, so a string saved
        // under another locale may fail to parse.
        val sdf12 = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        val isAm = "AM"
        try {
            val date = sdf12.parse(selectedTime[0])
            if (date != null) {
                val cal = Calendar.getInstance().apply { time = date }
                // HOUR_OF_DAY is 0 to 23, so the hour wheel gets a 24-hour value here, while the
                // listener and OK handler work in 12-hour values.
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                val second = cal.get(Calendar.SECOND)

                timeWheelLayout.setSelectedHour(hour)
                timeWheelLayout.setSelectedMinute(minute)
                timeWheelLayout.setSelectedSecond(second)

                // Because isAm is fixed to "AM", this is true exactly when the parsed time is
                // before noon.
                val isAM = (cal.get(Calendar.AM_PM) == Calendar.AM && isAm == "AM") ||
                        (cal.get(Calendar.AM_PM) != Calendar.AM && isAm == "PM")
                timeWheelLayout.setSelectedAnterMeridiem(isAM)
            }
        } catch (e: ParseException) {
            // On a parse failure the wheels keep their own initial values and the dialog still
            // opens.
            Log.e("TimeParseError", "Error parsing time: ${selectedTime[0]}", e)
        }

        timeWheelLayout.setOnTimeSelectedListener { isAM, hour, minute, second ->
            // 12-hour value turned into a 24-hour one: unchanged for AM, +12 for PM
            val hour24 = if (isAM) hour % 12 else (hour % 12) + 12

            val finalTimeString = SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(
                Calendar.getInstance().apply {
                    set(Calendar.HOUR, hour24 % 12)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, second)
                    set(Calendar.AM_PM, if (isAM) Calendar.AM else Calendar.PM)
                }.time
            )
            selectedTime[0] = finalTimeString
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener {
            // The Calendar keeps today's date. Only the time fields reach the formatted string.
            val calendar = Calendar.getInstance()
            // The time is read from the wheels here, not taken from the listener, and it
            // overwrites whatever the listener stored in selectedTime[0].
            calendar.set(Calendar.HOUR, timeWheelLayout.getSelectedHour() % 12)
            calendar.set(Calendar.MINUTE, timeWheelLayout.getSelectedMinute())
            calendar.set(Calendar.SECOND, timeWheelLayout.getSelectedSecond())
            calendar.set(Calendar.AM_PM, if (!timeWheelLayout.isAnteMeridiem()) Calendar.PM else Calendar.AM)
            val formattedTime = SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(calendar.time)
            selectedTime[0] = formattedTime
            onTimePicked(formattedTime)
            tvtime.text = selectedTime[0]
            dialog.dismiss()
            Log.d("jjjjjj", "showDatePicker: " + selectedTime[0])
        }
        dialog.show()
    }

    private fun hasPermissions(permissions: Array<String>): Boolean {
        // all() on an empty array returns true, so asking for no permissions counts as granted.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun dpToPx(activity: Activity, dp: Int): Int {
        // Truncates toward zero. For example, 10 dp at density 2.75 gives 27.5, which becomes 27
        // px.
        return (dp * activity.resources.displayMetrics.density).toInt()
    }
}

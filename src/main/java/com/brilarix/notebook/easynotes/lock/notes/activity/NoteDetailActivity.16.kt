/*
 * Backs the note editor screen: it clears a note's reminder and shows a wheel-style time picker
 * for setting one. clearNote resets the reminder views and saves the note with a null reminder
 * through the view model. showTimePickerDialog preloads the wheel from a time string in a
 * one-element array. It rewrites that array as the wheel turns, and on OK formats the chosen time,
 * hands it to onTimePicked and shows it in the given TextView.
 */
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

/**
 * The activity is the callback target for reminder, attachment-deletion, video-item and
 * network-state events through the interfaces it implements.
 */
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
    /**
     * clearNote reads notes and noteViewModel, so both lateinit fields must be assigned before it
     * runs or the access throws.
     */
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

    /**
     * Toggle callbacks get the new on/off state as a Boolean, and onPickFontStyle also gets the
     * chosen style's list position.
     */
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

    /**
     * The reminder views are hidden and the model's reminderTime is nulled in one step, and the
     * note is saved under noteId2, so the screen and the stored note agree.
     */
    private fun clearNote() {
        binding.tvReminderTime.setText("")
        binding.llReminder.visibility = View.GONE
        binding.ivDeleteReminder.visibility = View.GONE
        notes.reminderTime = null
        noteViewModel.updateNote(notes, noteId2)
    }

    private fun dismissDialog2(dialog: Dialog) {
        dialog.dismiss()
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
        // The isTablet resource picks the dialog width: tablets wrap content, phones stretch to
        // full width.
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
        // The same "hh:mm:ss a" pattern is used to parse and to format, so a stored string such as
        // "07:30:00 PM" round-trips. The AM/PM text follows the default locale.
        val sdf12 = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        val isAm = "AM"
        // If the string can't be parsed, the error is logged and the wheel keeps its own defaults.
        try {
            val date = sdf12.parse(selectedTime[0])
            if (date != null) {
                val cal = Calendar.getInstance().apply { time = date }
                // HOUR_OF_DAY gives 0–23, so "07:30:00 PM" sets the wheel hour to 19.
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                val second = cal.get(Calendar.SECOND)

                timeWheelLayout.setSelectedHour(hour)
                timeWheelLayout.setSelectedMinute(minute)
                timeWheelLayout.setSelectedSecond(second)

                // Since isAm is always "AM", this is true exactly when the parsed time is before
                // noon: 19:30 gives false and 07:30 gives true.
                val isAM = (cal.get(Calendar.AM_PM) == Calendar.AM && isAm == "AM") ||
                        (cal.get(Calendar.AM_PM) != Calendar.AM && isAm == "PM")
                timeWheelLayout.setSelectedAnterMeridiem(isAM)
            }
        } catch (e: ParseException) {
            Log.e("TimeParseError", "Error parsing time: ${selectedTime[0]}", e)
        }

        // The holder is rewritten on every wheel change, before OK is pressed, so the caller's
        // array tracks the wheel as it moves.
        timeWheelLayout.setOnTimeSelectedListener { isAM, hour, minute, second ->
            // 12-hour value turned into a 24-hour one: unchanged for AM, +12 for PM
            val hour24 = if (isAM) hour % 12 else (hour % 12) + 12

            // Calendar.HOUR only takes 0–11, hence hour24 % 12 paired with AM_PM. PM hour 7
            // becomes hour24 19, then HOUR 7 with PM, which prints "07:…PM". PM hour 12 becomes
            // HOUR 0 with PM, which hh prints as "12".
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
        // OK rebuilds the time from the wheel's getters rather than the holder. It then updates
        // the holder, calls onTimePicked, sets the TextView and dismisses, in that order.
        btnOK.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The % 12 maps a wheel hour of 12 to 0, the range Calendar.HOUR accepts, and the hh
            // pattern prints it back as 12.
            calendar.set(Calendar.HOUR, timeWheelLayout.getSelectedHour() % 12)
            calendar.set(Calendar.MINUTE, timeWheelLayout.getSelectedMinute())
            calendar.set(Calendar.SECOND, timeWheelLayout.getSelectedSecond())
            // The AM/PM half comes only from isAnteMeridiem, so the hour wheel value alone never
            // decides morning or afternoon.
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

}

package com.brilarix.notebook.easynotes.lock.notes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Handler
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import adapter.VideoAdapter
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.ui.binding.EditorScreenBinding
import app.ui.ReminderListener
import media.ImageItem
import model.AttachmentLink
import kotlin.jvm.internal.Ref
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.OnTimeMeridiemSelectedListener
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.TimeWheelLayout
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NoteDetailActivity : BaseActivity() , ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    var noteTitle: String? = ""
    private var isLocked: Boolean = false
    private var audioSourceIndex: Int = 0
    private var documentLauncher: ActivityResultLauncher<Intent>? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var attachedDocuments = mutableListOf<String>()
    private var lastSavedTime: Long = 0L
    private var activeHighlightIndex = -1
    private lateinit var runnable: Runnable
    private var mediaRecorder: MediaRecorder? = null
    private var backgroundColor: Int = Color.WHITE
    private var hasImages = false
    private var fontSize: Int = 16
    private var dateText: String? = ""
    private var noteId: Long = -1
    private var timeText: String? = ""
    private var cursorPosition = 0
    private var isBusy = false
    private var deniedCount = 0
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private val REQUEST_CAMERA = 1
    private val REQUEST_GALLERY = 2
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var anchorView: View? = null
    var reminderReceiver: ReminderReceiver? = null
    private var isKeyboardVisible = false

    private var attachedAudios = mutableListOf<String>()
    lateinit var binding: EditorScreenBinding
    private val locationCallback: Any? = null
    private lateinit var handler: Handler
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notes: NotesModel
    private var attachmentSheet: ActivityResultLauncher<Intent>? = null
    private var documentAdapter: DocumentAdapter? = null
    private val attachmentList2: ArrayList<AttachmentLink> = arrayListOf()
    private var cameraLauncher2: ActivityResultLauncher<Intent>? = null


    private fun showDeleteDialog(position: Int, id: Long) {
        val dialog = Dialog(this, R.style.d)
        dialog.setContentView(R.layout.P0)
        dialog.show()
        val btnCancel = dialog.findViewById<TextView>(R.id.S)
        val btnDelete = dialog.findViewById<TextView>(R.id.V)
        btnCancel.setOnClickListener {
            dismissDialog(dialog, it)
        }
        btnDelete.setOnClickListener {
            onDeleteDialogConfirm(this, position, id, dialog, it)
        }
    }

    interface AttachmentClickListener {
        fun ongalleryclick()
        fun ondocumentclick()
        fun oncameraclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }
    interface BackgroundClickListener {
        fun onbackgroundclick(attachmentType: String, position: Int)
    }
    interface TextStyleListener {
        fun onBgPickValue(value: String)
        fun onBoldIconClick(isSelected: Boolean)
        fun onItalicIconClick(isSelected: Boolean)
        fun onPickFontStyle(fontStyle: String, position: Int)
        fun onPickValue(value: String)
        fun onUnderlineIconClick(isSelected: Boolean)
        fun onfontsizeSeekBarChange(size: Int)
        fun onjustifyCenterIconClick(isSelected: Boolean)
        fun onjustifyLeftIconClick(isSelected: Boolean)
        fun onjustifyRightIconClick(isSelected: Boolean)
    }
    companion object {
        private fun showReminderTimeDialog(
            activity: NoteDetailActivity,
            selectedReminderTime: Ref.ObjectRef<String?>,
            timeView: TextView,
            view: View
        ) {
            val timeDialog = Dialog(activity, R.style.e)
            timeDialog.setContentView(R.layout.k1)
            // The boolean resource selects the layout: a wrap-content window when true, full width
            // otherwise.
            if (activity.resources.getBoolean(R.bool.a)) {
                timeDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                timeDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val btnCancel = timeDialog.findViewById<TextView>(R.id.Ja)
            val btnOk = timeDialog.findViewById<TextView>(R.id.db)
            val timeWheelLayout = timeDialog.findViewById<TimeWheelLayout>(R.id.ba)
            val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
            val date = format.parse(selectedReminderTime.element)
            // The picked time is only applied once the user confirms
            val tempReminderTime = Ref.ObjectRef<String?>()
            // Seeded with the activity's current time text, so pressing OK without touching the
            // wheel keeps that time.
            tempReminderTime.element = activity.timeText
            if (date != null) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                val isAnteMeridiem = calendar.get(Calendar.AM_PM) == Calendar.AM
                // The wheel is 12-hour, so HOUR_OF_DAY 0 (midnight) and 12 (noon) both show as 12,
                // and other hours fold down: 15 shows as 3 with the AM flag false.
                timeWheelLayout.setSelectedHour(if (hour != 0 && hour != 12) hour % 12 else 12)
                timeWheelLayout.setSelectedMinute(minute)
                timeWheelLayout.setSelectedAnterMeridiem(isAnteMeridiem)
            }
            timeWheelLayout.setOnTimeMeridiemSelectedListener(object : OnTimeMeridiemSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int, isAnteMeridiem: Boolean) {
                    val calendar = Calendar.getInstance()
                    // Calendar.HOUR takes 0 to 11, so a wheel value of 12 becomes 0 and AM_PM
                    // decides the half: 12 with PM gives 12:00 PM, and 12 with AM gives 12:00 AM.
                    // Only hour, minute and meridiem reach the "hh:mm a" text; today's date and
                    // seconds are dropped.
                    calendar.set(Calendar.HOUR, hour % 12)
                    calendar.set(Calendar.MINUTE, minute)
                    calendar.set(Calendar.AM_PM, if (isAnteMeridiem) Calendar.AM else Calendar.PM)
                    tempReminderTime.element = format.format(calendar.time)
                }
            })
            btnCancel.setOnClickListener {
                dismissTimeDialog(timeDialog, it)
            }
            btnOk.setOnClickListener {
                onTimeDialogOkClick(timeDialog, tempReminderTime, activity, timeView, selectedReminderTime, it)
            }
            timeDialog.show()
        }

        private fun dismissTimeDialog(timeDialog: Dialog, view: View) {
            timeDialog.dismiss()
        }

        private fun onTimeDialogOkClick(
            timeDialog: Dialog,
            tempReminderTime: Ref.ObjectRef<String?>,
            activity: NoteDetailActivity,
            timeView: TextView,
            selectedReminderTime: Ref.ObjectRef<String?>,
            view: View
        ) {
            timeDialog.dismiss()
            val time = tempReminderTime.element
            // A null pending time leaves the activity text, the label and the caller's reference
            // unchanged.
            if (time != null) {
                activity.timeText = time
                timeView.text = time
                // Combined reminder label, date then time with one space, such as "<date> 03:30
                // PM".
                activity.binding.l.text = "${activity.dateText} ${activity.timeText}"
                // Written back so the next opening of the dialog starts from the confirmed time.
                selectedReminderTime.element = activity.timeText
            }
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

    }

}

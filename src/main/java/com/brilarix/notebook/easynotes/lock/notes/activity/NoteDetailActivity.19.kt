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

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupMenu(anchorView: View) {
        // isBusy is set once the popup is shown; this return keeps a second popup from opening
        // while it stays set.
        if (isBusy) return
        val view = layoutInflater.inflate(R.layout.k0, null)
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        popupWindow.elevation = 4f
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Drops below the anchor, shifted 10 pixels to the left.
        popupWindow.showAsDropDown(anchorView, -10, 0)
        hideKeyboard()
        isBusy = true
        popupWindow.setOnDismissListener {
            resetEditingFlag(this)

        }


        val ivVoice = view.findViewById<ImageView>(R.id.z2)

        // The z2 icon shows V when hasImages is true and W otherwise.
        if (hasImages) {
            ivVoice.setImageResource(R.drawable.V)
        }else{
            ivVoice.setImageResource(R.drawable.W)

        }

        if (notes.isArchived){
            view.findViewById<TextView>(R.id.mb).text = resources.getText(R.string.b3)
            view.findViewById<ImageView>(R.id.p2).setImageResource(R.drawable.k1)
        }else{
            view.findViewById<TextView>(R.id.mb).text = resources.getText(R.string.n)
            view.findViewById<ImageView>(R.id.p2).setImageResource(R.drawable.m0)
        }

        // For a private note the y8 row is forced visible and ten other rows are hidden; rows not
        // named here keep their layout visibility.
        if (::notes.isInitialized && notes.isPrivate){

            view.findViewById<RelativeLayout>(R.id.y8).visibility=View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.F8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.l8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.B8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.I8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.w8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.u8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.Z7).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.a8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.c8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.D8).visibility=View.GONE
        }
        view.findViewById<RelativeLayout>(R.id.y8).setOnClickListener {
            onTrashMenuItemClick(this, popupWindow, it)
        }
        view.findViewById<RelativeLayout>(R.id.u8).setOnClickListener {
            onDeletePopupClick(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.n8).setOnClickListener {
            onSharePopupClick(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.C8)
            .setOnClickListener {
                onReminderPopupClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.c8)
            .setOnClickListener {
                onRestorePopupClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.D8)
            .setOnClickListener {
                onMovePopupClick(this, popupWindow, it)
            }


        view.findViewById<RelativeLayout>(R.id.j8)
            .setOnClickListener {
                onEditPopupLockClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.F8)
            .setOnClickListener {
                onEditPopupDeleteClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.l8)
            .setOnClickListener {
                onSavePopupClick(popupWindow, this, it)
            }

        view.findViewById<RelativeLayout>(R.id.i2)
            .setOnClickListener {
                toggleRecording(this, ivVoice, it)
            }

        view.findViewById<RelativeLayout>(R.id.B8)
            .setOnClickListener {
                revertNoteChanges(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.I8)
            .setOnClickListener {
                resetEditorView(popupWindow, this, it)
            }



        view.findViewById<RelativeLayout>(R.id.Z7)
            .setOnClickListener {
                showNoteOptionsDialog(this, popupWindow, it)
            }

        val rlHomeScreen: RelativeLayout = view.findViewById(R.id.a8)

        rlHomeScreen.setOnClickListener {
            openWidgetFromNote(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.w8)
            .setOnClickListener {
                toggleLockFromMenu(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.L8)
            .setOnClickListener {
            shareNoteText(this, popupWindow, it)
             
        }

        if (notes.isFavorite){
            view.findViewById<TextView>(R.id.pb).text = resources.getText(R.string.h2)
            view.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.g1)
        }else{
            view.findViewById<TextView>(R.id.pb).text = resources.getText(R.string.h)
            view.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.H0)

        }

        if (notes.isPin){
            view.findViewById<TextView>(R.id.Xa).text = resources.getText(R.string.f3)
            view.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.n1)
        }else{
            view.findViewById<TextView>(R.id.Xa).text = resources.getText(R.string.R1)
            view.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.X0)

        }

        if (notes.isLock){
            view.findViewById<TextView>(R.id.Ta).text = resources.getText(R.string.d3)
            view.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.m1)
        }else{
            view.findViewById<TextView>(R.id.Ta).text = resources.getText(R.string.a1)
            view.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.V0)

        }

        popupWindow.setOnDismissListener {
            clearProcessingFlag(this)
        }

    }

    private fun captureScreenshot(): Bitmap? {
        var screen: Bitmap? = null
        try {
            val view = window.decorView.rootView
            // createBitmap throws when the root view has zero width or height, for example before
            // layout, and the catch then returns null.
            screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screen)
            view.draw(canvas)
        } catch (e: Exception) {
            Log.e("Screenshot", "Failed to take screenshot", e)
            screen = null
        }
        return screen
    }


    private fun getCurrentDayName(): String {
        val date = java.util.Date()
        // "EEEE" gives the full weekday name in the default locale, e.g. "Monday" in English.
        val sdf = java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault())
        return sdf.format(date)
    }

    private fun getCurrentTime(): String {
        val date = java.util.Date()
        // 12-hour clock with seconds and the locale's AM/PM marker, e.g. "03:07:09 PM".
        val time = java.text.SimpleDateFormat("hh:mm:ss a", java.util.Locale.getDefault()).format(date)

        return  time
    }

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

    private fun clearPendingAttachments() {
        // Removes only pending posts of this runnable on this handler; handler and runnable must
        // already be assigned, as both are lateinit.
        handler.removeCallbacks(runnable)
    }
    private fun clearPendingText() {
        mediaRecorder?.apply {
            try {
                // stop() throws a RuntimeException when no valid data was recorded; release in
                // finally frees the recorder either way, and nulling it keeps a released recorder
                // from being used again.
                stop()
            } catch (e: RuntimeException) {
                Log.e("AudioRecording", "Stop failed", e)
            } finally {
                release()
                mediaRecorder = null
            }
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

        private fun onDeleteNoteConfirm(activity: NoteDetailActivity, dialog: Dialog, view: View) {
            // The reminder is cancelled while the note still carries its reminder fields; they are
            // cleared only afterwards.
            activity.cancelReminder(activity.notes)
            activity.notes.reminderDate = null
            activity.notes.reminderTime = null
            activity.notes.isReminderSet = false
            // The cleared reminder fields are saved before the note is moved to trash.
            activity.noteViewModel.updateNote(activity.notes, activity.notes.title)
            activity.noteViewModel.moveToTrash(activity.notes)
            val widgetList = MySharedPreferences.getWidgetList(activity)
            MySharedPreferences.saveWidgetList(activity, widgetList)
            val intent = Intent(activity, CalenderL1::class.java)
            intent.action = "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE"
            intent.putExtra("noteId", activity.notes.id)
            val widgetInfo = widgetList.firstOrNull { it.noteId == activity.notes.id }
            // -1 is sent when no saved widget entry has this note's id.
            intent.putExtra("appWidgetId", widgetInfo?.appWidgetId ?: -1)
            activity.sendBroadcast(intent)
            // When opened from a notification the activity stays open after the delete; otherwise
            // it finishes.
            if (!activity.intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                activity.finish()
            }
            dialog.dismiss()
        }

        private fun onDocumentPicked(activity: NoteDetailActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // Keep read and write access to the document across restarts
                        activity.contentResolver.takePersistableUriPermission(uri, 3)
                        // Every pick is appended, so the same URI picked twice appears twice.
                        activity.attachedDocuments.add(uri.toString())
                        // The adapter gets a copy, so later additions to attachedDocuments do not
                        // change its list until the next updateList.
                        activity.documentAdapter?.updateList(ArrayList(activity.attachedDocuments))
                        // The documents section is shown only while at least one document is
                        // attached.
                        activity.binding.j.visibility =
                            if (activity.attachedDocuments.isNotEmpty()) View.VISIBLE else View.GONE
                        activity.documentAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        private fun dismissTimeDialog(timeDialog: Dialog, view: View) {
            timeDialog.dismiss()
        }

        private fun onImageCaptured(activity: NoteDetailActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // The capture result must carry the file path under "image_path"; without it
                    // nothing is added.
                    val imagePath = data.getStringExtra("image_path")
                    if (imagePath != null) {
                        val imageItem = ImageItem()
                        imageItem.path = imagePath
                        // The display name is the last path segment, e.g. "/files/IMG_1.jpg" gives
                        // "IMG_1.jpg".
                        imageItem.name = File(imagePath).name
                        imageItem.type = ImageItem.MediaType.IMAGE
                        activity.addImagePaths(listOf(imageItem))
                    }
                }
            }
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

        private fun onClearSearchClick(activity: NoteDetailActivity, view: View) {
            activity.binding.k.text.clear()
            // The search field's background goes back to transparent along with the cleared query.
            activity.binding.k.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
            val text = activity.binding.F.text.toString()
            val spannable = SpannableString(text)
            // Only BackgroundColorSpan instances are removed, so other spans in the text are left
            // as they are.
            val spans = spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
            for (span in spans) {
                spannable.removeSpan(span)
            }
            activity.binding.F.setText(spannable)
        }

    }

}

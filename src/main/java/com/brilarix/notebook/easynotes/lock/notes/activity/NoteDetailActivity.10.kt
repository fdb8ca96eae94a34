package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.IconActionAdapter
import adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import adapter.VideoAdapter
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import attachment.AttachmentLink
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.lannetix.are.RichEditText
import app.ui.binding.LottieLoaderBinding
import databinding.NoteDetailLayoutBinding
import app.ui.ReminderListener
import app.notes.DeletedNote
import model.NoteAttachment
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.ReminderModel
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.XmlIds
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Members used here but declared elsewhere in this class:
//   private fun repeatToCalendarField(repeat: String?): Int
//   private fun frequencyToMillis(repeat: String?): Long
//   private fun updateRecordingTime(timer: TextView)
//   private fun openAttachmentLink(link: String)
//   private fun onExportClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, view: View)
//   private fun onEmptyLayoutClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, view: View)
//   private fun onTextToSpeechClick(activity: NoteDetailActivity, ttsKey: String, dialog: BottomSheetDialog, view: View)
//   private fun onRecordToggleClick(activity: NoteDetailActivity, text: TextView, icon: ImageView, timer: TextView, view: View)
//   private fun handleAttachment(attachment: NoteAttachment?)
//   private fun handleLabel(label: DeletedNote?)
//   private fun handleNoteLoaded(note: NotesModel?)
//   private fun dpToPx(activity: Activity, dp: Int): Int
//   private fun deleteAttachment(attachment: NoteAttachment?)
//   private fun applyRepeat(position: Int, noteId: Long)
//   private fun measureTextLength(text: String): Int
//   private fun onCameraResult(activity: NoteDetailActivity, result: ActivityResult?)
//   private fun clearPendingText()
//   private fun clearPendingAttachments()
//   private fun onGalleryResult(activity: NoteDetailActivity, result: ActivityResult?)
class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    private var styleAdapter: StyleAdapter? = null

    lateinit var reminderReceiver: ReminderReceiver

    private var isDirty = false

    private var audioAdapter: AudioAdapter? = null

    private var cameraLauncher: ActivityResultLauncher<Intent>? = null

    private var iconActionAdapter: IconActionAdapter? = null

    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    private var isBackgroundShown = false

    private var attachmentPaths: MutableList<String?>? = null

    private var isHighlightMode = false

    lateinit var binding: NoteDetailLayoutBinding

    private var fontChanged = false

    private lateinit var noteViewModel: NoteViewModel

    private var cursorPosition = 0

    private var activeHighlightIndex = 0

    private lateinit var notes: NotesModel

    private lateinit var handler: Handler

    private var deletedNote: DeletedNote? = null

    private var pendingRunnable: Runnable? = null

    private var pendingText: String? = null

    private var locationRequestLauncher: ActivityResultLauncher<Intent>? = null

    private var audioSourceIndex = 0

    private var reminderTime2: Long? = null

    private var isFocusMode = false

    private val REQUEST_CAMERA: Int

    private val REQUEST_DOCUMENT: Int

    private var noteId: Long = 0

    private var folderId: Long = 0

    private var attachedDocuments: MutableList<String> = mutableListOf()

    private var isSelectionMode = false

    private fun scheduleReminder(
        note: NotesModel,
        pickedDate: String,
        pickedTime: String,
        selectedReminder: ReminderModel
    ) {
        val alarmManager: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent: Intent = Intent(this, ReminderReceiver::class.java)
        intent.putExtra("noteTitle", note.title)
        intent.putExtra("noteContent", note.notes)
        intent.putExtra("remindernoteId", note.id)
        intent.putExtra("isLocked", note.isLock)
        intent.putExtra("isPrivate", note.isPrivate)
        // reminderTime2, when set, takes precedence over the selected reminder's id, and that
        // value also drives the request code below.
        val remiid: Long = reminderTime2 ?: selectedReminder.id
        intent.putExtra("reminderId", remiid) // Pass reminder ID
        // The request code is the reminder id folded to an Int by Long.hashCode, so id 42 gives
        // 42. Scheduling again with the same id reuses the same PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the new extras, so the earlier alarm is replaced rather
        // than duplicated.
        val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(
            this,
            intent.getLongExtra("reminderId", -1).hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
// Ensure a unique request code
        // Parse date & time
        val dateParts: List<Int> = pickedDate.split("/").map { s: String -> s.toInt() }
        // pickedDate must be day/month/year with three numeric parts. A non-numeric part or fewer
        // than three parts throws here, whereas a bad time only returns.
        val day: Int = dateParts[0]
        val month: Int = dateParts[1]
        val year: Int = dateParts[2]

        // This is 12-hour time with an AM/PM marker in the default locale, so "07:30 PM" becomes
        // hour of day 19. The marker must use the locale's own text, or parsing fails and nothing
        // is scheduled.
        val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val time: Date?
        try {
            time = timeFormat.parse(pickedTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return
        }
        if (time == null) {
            return
        }

        val calendar: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence month - 1. A 3 in the string becomes
        // Calendar.MARCH, whose value is 2.
        calendar.set(year, month - 1, day)

        val timeCalendar: Calendar = Calendar.getInstance()
        timeCalendar.setTime(time)
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))
        // Seconds and milliseconds are zeroed so the alarm lands at the start of the picked minute
        // instead of carrying over the current clock's seconds.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val calendarTimeInMillis: Long = calendar.getTimeInMillis()
        val now: Long = System.currentTimeMillis()

        // A past trigger time is moved forward by exactly one unit of the repeat field. A daily
        // reminder picked for 09:00 when it is already 10:00 becomes 09:00 the next day. A time
        // more than one unit in the past stays in the past. The repeat value comes from the
        // activity's notes, not the note argument, and null counts as "No Repeat".
        if (calendarTimeInMillis < now && (notes.repeatValue ?: "No Repeat") != "No Repeat") {
            calendar.add(repeatToCalendarField(notes.repeatValue), 1)
        }

        if ((notes.repeatValue ?: "No Repeat") == "No Repeat") {
            // This is a one-shot exact alarm that may fire during Doze. A time already in the past
            // fires straight away.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
            )
        } else {
            val interval: Long = frequencyToMillis(notes.repeatValue)

            // This variant is inexact, so the system may defer delivery. It fires once.
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),  // align first trigger to the picked time/date
                pendingIntent
            )
        }

        // Optional: create a notification channel
        val channel: NotificationChannel = NotificationChannel(
            "note_reminder_channel_" + note.id,  // Unique channel per note
            "Note Reminders for " + note.title,        // Display name shown in system settings
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setDescription("Channel for note reminders")
        channel.enableVibration(true)
        // The pattern is in milliseconds: wait 0, vibrate 500, pause 200, vibrate 500.
        channel.setVibrationPattern(longArrayOf(0, 500, 200, 500))
        val nm: NotificationManager? = getSystemService(
            NotificationManager::class.java
        )
        nm?.createNotificationChannel(channel)
    }

    private fun hasStoragePermission(): Boolean {
        // Below Android 10 both the read and write grants are required. From Android 10 on this
        // returns true without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val write: Int = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val read: Int = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    private fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView: View = activity.getWindow().getDecorView().getRootView()
        val r: Rect = Rect()
        rootView.getWindowVisibleDisplayFrame(r)

        val screenHeight: Int = rootView.getHeight()
        // The keyboard height is whatever the visible frame leaves uncovered, so a 2400 px root
        // with a 1500 px visible frame gives 900 px. The 200 dp threshold keeps the system bars
        // from counting as a keyboard.
        val keypadHeight: Int = screenHeight - (r.bottom - r.top)

        return keypadHeight > dpToPx(activity, 200)
    }

    private fun scrollToCursor() {
        val editText: RichEditText = binding.notesEditText
        val scrollView: NestedScrollView = binding.nestedScrollView

        // This is posted so it runs after the pending layout pass, when the edit text's Layout
        // reflects the latest text and cursor.
        scrollView.post(Runnable { scrollCursorIntoView(editText, scrollView) })
    }

    private fun showRecordingDialog() {
        val dialog: BottomSheetDialog = BottomSheetDialog(this)
        val sheet: View = LayoutInflater.from(this).inflate(XmlIds.bottom_sheet_record, null)
        dialog.setContentView(sheet)
        // Back presses and outside taps are blocked, so the sheet closes only through the save or
        // delete buttons, which handle the pending recording.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Recording state is reset before each sheet is shown, so a new recording never starts
        // from a previous count or text.
        isHighlightMode = false
        fontChanged = false
        cursorPosition = 0
        activeHighlightIndex = 0
        pendingText = ""

        val btnDelete: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_close)
        val btnFinish: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_save)
        val timerText: TextView = sheet.findViewById<TextView>(ResourceIds.record_count)
        val highlightIcon: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_toggle_icon)
        val highlightText: TextView = sheet.findViewById<TextView>(ResourceIds.record_toggle_text)
        val highlightLayout: LinearLayout = sheet.findViewById<LinearLayout>(ResourceIds.record_toggle_layout)

        handler = Handler(Looper.getMainLooper())
        // Once posted, this reschedules itself every 1000 ms. While fontChanged is false, each
        // tick adds one to cursorPosition, so cursorPosition counts recorded seconds. While it is
        // true, the count is skipped but the loop keeps running.
        pendingRunnable = object : Runnable {
            override fun run() {
                if (!fontChanged) {
                    cursorPosition += 1

                    // Recording timer
                    updateRecordingTime(timerText)
                }
                handler.postDelayed(this, 1000)
            }
        }

        btnDelete.setOnClickListener(View.OnClickListener { v: View ->
            onRecordingCancelClick(this, dialog, v)
        })

        btnFinish.setOnClickListener(View.OnClickListener { v: View ->
            onRecordingSaveClick(this, highlightText, highlightIcon, dialog, v)
        })

        highlightLayout.setOnClickListener(View.OnClickListener { v: View ->
            onRecordToggleClick(this, highlightText, highlightIcon, timerText, v)
        })

        dialog.show()

        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT)
            // Only the night bit of uiMode is compared. Outside night mode the light navigation
            // bar flag is added so the bar icons stay readable over the transparent bar. A dim
            // amount of 0 leaves the screen behind the sheet undimmed.
            val nightMode: Int = getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )
            } else {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                )
            }
            window.setDimAmount(0f)
        }
    }

    private fun isSameAttachmentList(list1: MutableList<String>?, list2: MutableList<String>?): Boolean {
        // A null list on either side counts as a match. Otherwise the comparison is
        // order-sensitive after trimming: ["a ", "b"] matches ["a", "b"], but ["b", "a"] does not.
        if (list1 == null || list2 == null) return true
        if (list1.size != list2.size) return false
        if (list1.isEmpty() && list2.isEmpty()) return true

        for (i in list1.indices) {
            if (list1[i].trim().compareTo(list2[i].trim()) != 0) {
                return false
            }
        }
        return true
    }

    private fun isLocationEnabled(): Boolean {
        val lm: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on counts as location enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAttachmentOptions() {
        val dialog: BottomSheetDialog = BottomSheetDialog(this)
        val binding: LottieLoaderBinding = LottieLoaderBinding.inflate(layoutInflater)
        dialog.setContentView(binding.getRoot())

        val isTextToSpeechOn: Boolean =
            AppUtils.getBooleanPref(this, "texttospeech")

        // The animation is hidden while the "texttospeech" preference is on.
        if (isTextToSpeechOn) {
            binding.animationView.setVisibility(View.GONE)
        } else {
            binding.animationView.setVisibility(View.VISIBLE)
        }

        binding.footerLayout.setOnClickListener(View.OnClickListener { v: View -> onRecordClick(this, dialog, v) })

        binding.topBar.setOnClickListener(View.OnClickListener { v: View -> onExportClick(this, dialog, v) })

        binding.emptyLayout.setOnClickListener(View.OnClickListener { v: View -> onEmptyLayoutClick(this, dialog, v) })

        binding.contentLayout.setOnClickListener(View.OnClickListener { v: View ->
            onTextToSpeechClick(this, "texttospeech", dialog, v)
        })

        dialog.show()

        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT)
            val nightMode: Int = getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )
            } else {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                )
            }
            window.setDimAmount(0f)
        }
    }

    /**
     * The text is parsed as dd/MM/yyyy in the default locale, and any parse failure yields null.
     * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
     * instead of failing.
     */
    private fun parseDateToMillisStatic(text: String): Long? {
        val sdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        try {
            val date: Date? = sdf.parse(text)
            return date?.getTime()
        } catch (e: Exception) {
            return null
        }
    }

    interface TextFormatListener {
        fun onPickValue(color: String?)
        fun onBgPickValue(color: String?)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onBoldIconClick(checked: Boolean)
        fun onItalicIconClick(checked: Boolean)
        fun onUnderlineIconClick(checked: Boolean)
        fun onjustifyLeftIconClick(checked: Boolean)
        fun onjustifyCenterIconClick(checked: Boolean)
        fun onjustifyRightIconClick(checked: Boolean)
        fun onPickFontStyle(font: String?, style: Int)
    }

    interface AttachmentClickListener {
        fun ongalleryclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink?)
        fun onvideoclick()
        fun oncameraclick()
    }

    /**
     * Companion members reach the activity's private state through the activity argument, which
     * lets the click listeners route into it.
     */
    companion object {

        // Scrolls so that the cursor line sits about a third from the top when it is out of view
        private fun scrollCursorIntoView(editText: RichEditText, scrollView: NestedScrollView) {
            val cursorPos: Int = editText.getSelectionStart()
            val layout: Layout? = editText.getLayout()
            if (layout == null) return

            val line: Int = layout.getLineForOffset(cursorPos)
            val lineTop: Int = layout.getLineTop(line)
            val lineBottom: Int = layout.getLineBottom(line)

            val scrollTop: Int = scrollView.getScrollY()
            // Bottom padding is excluded, so a line hidden under it counts as out of view.
            val scrollBottom: Int = scrollTop + scrollView.getHeight() - scrollView.getPaddingBottom()

            val cursorTopInScroll: Int = editText.getTop() + lineTop
            val cursorBottomInScroll: Int = editText.getTop() + lineBottom

            if (cursorTopInScroll < scrollTop || cursorBottomInScroll > scrollBottom) {
                // This places the cursor line a third of the viewport below the top. With an edit
                // text top of 100, a line top of 900 and a 600 px viewport, the target is 800.
                // coerceAtLeast(0) keeps lines near the start from producing a negative scroll.
                val targetScrollY: Int =
                    (editText.getTop() + lineTop - scrollView.getHeight() / 3).coerceAtLeast(0)
                scrollView.P(0, targetScrollY)
            }
        }

        private fun onRecordClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, v: View) {
            activity.showRecordingDialog()
            dialog.dismiss()
        }

        private fun onRecordingSaveClick(
            activity: NoteDetailActivity,
            highlightText: TextView,
            highlightIcon: ImageView,
            dialog: BottomSheetDialog,
            v: View
        ) {
            // Leaving highlight mode clears the pending text and attachments before pendingText is
            // read below. It also resets the toggle to its start label and icon.
            if (activity.isHighlightMode) {
                activity.clearPendingText()
                activity.clearPendingAttachments()
                activity.isHighlightMode = false

                highlightText.setText(activity.getString(StringIds2.record_start))
                highlightIcon.setImageResource(DrawableIds.ic_record_start)
            }

            val text: String? = activity.pendingText
            if (text.isNullOrBlank()) {
                Toast.makeText(activity, activity.getString(StringIds2.no_recording_found), Toast.LENGTH_SHORT).show()
            } else {
                val len: Int = activity.measureTextLength(text)
                // Only text whose measured length exceeds 1000 is attached. Shorter text shows a
                // too-short message and leaves the sheet open. The adapter is given a copy of
                // attachedDocuments.
                if (len > 1000) {
                    activity.attachedDocuments.add(text)
                    activity.audioAdapter?.setAudioFiles(ArrayList<String>(activity.attachedDocuments))
                    activity.audioAdapter?.notifyDataSetChanged()
                    activity.binding.paletteList.setVisibility(if (activity.attachedDocuments.isEmpty()) View.GONE else View.VISIBLE)

                    dialog.dismiss()
                } else {
                    Toast.makeText(activity, activity.getString(StringIds2.recording_too_short), Toast.LENGTH_SHORT).show()
                }
            }
        }

        private fun onRecordingCancelClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, v: View) {
            activity.clearPendingText()
            activity.clearPendingAttachments()
            // This is set to null after clearing so a later save sees no recording.
            activity.pendingText = null
            dialog.dismiss()
        }

        private fun onAttachmentMenuItemClick(
            popupWindow: PopupWindow,
            activity: NoteDetailActivity,
            position: Int,
            view1: View
        ) {
            popupWindow.dismiss()
            // position indexes attachedDocuments and must be within its bounds.
            activity.openAttachmentLink(activity.attachedDocuments.get(position))
        }

        private fun onRepeatMenuItemClick(
            popupWindow: PopupWindow,
            activity: NoteDetailActivity,
            position: Int,
            typefaceView: View
        ) {
            popupWindow.dismiss()
            activity.applyRepeat(position, activity.noteId)
        }

        private fun onMoveToPrivateConfirm(activity: NoteDetailActivity, alertDialog: Dialog, v: View) {
            // A note moved to private is taken out of archive and favorites. The private flag is
            // written first, then the whole note is saved to the current folder.
            activity.notes.isPrivate = true
            activity.notes.isArchived = false
            activity.notes.isFavorite = false

            activity.noteViewModel.updatePrivateFlag(activity.notes.id, activity.notes.isPrivate)
            activity.noteViewModel.saveNoteAndRefresh(activity.notes, activity.folderId)
            Toast.makeText(activity, activity.getString(StringIds2.note_moved_to_private), Toast.LENGTH_SHORT)
                .show()

            // When the activity was opened from a notification, it stays open after the move.
            if (!activity.intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                activity.finish()
            }
            alertDialog.dismiss()
        }

        fun madeCameraResult(activity: NoteDetailActivity, result: ActivityResult?) {
            onCameraResult(activity, result)
        }

        fun onAttachmentUpdated(activity: NoteDetailActivity, mine: NoteAttachment?) {
            activity.handleAttachment(mine)
        }

        fun setSelectionMode(activity: NoteDetailActivity, activity_selection_mode: Boolean) {
            activity.isSelectionMode = activity_selection_mode
        }

        fun madeGalleryResult(activity: NoteDetailActivity, result: ActivityResult?) {
            onGalleryResult(activity, result)
        }

        fun onNoteUpdated(activity: NoteDetailActivity, note: NotesModel?) {
            activity.handleNoteLoaded(note)
        }

        fun setFocusMode(activity: NoteDetailActivity, is_focus_mode: Boolean) {
            activity.isFocusMode = is_focus_mode
        }

        fun onAttachmentDeleted(activity: NoteDetailActivity, attachment: NoteAttachment?) {
            activity.deleteAttachment(attachment)
        }

        fun setAttachmentPaths(activity: NoteDetailActivity, attachment_paths: MutableList<String?>?) {
            activity.attachmentPaths = attachment_paths
        }

        fun onLabelUpdated(activity: NoteDetailActivity, label: DeletedNote?) {
            activity.handleLabel(label)
        }

        fun setLocked(activity: NoteDetailActivity, locked: Boolean) {
            activity.isBackgroundShown = locked
        }
    }
}

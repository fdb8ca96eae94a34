/*
 * Holds the state of the note-detail screen and exposes part of it through a companion object. The
 * activity implements reminder, adapter-delete, video-action and network-state listener
 * interfaces. It also declares two nested callback interfaces, one for text formatting and one for
 * attachment picking. Companion functions take an existing activity instance and either forward a
 * result or attachment to one of its private handlers or write one of its private mode flags. This
 * gives outside code a way in without making those members public. Its lateinit properties must be
 * assigned before any of these paths read them.
 */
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

    /**
     * Public and lateinit: reading it before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before any other code uses it.
     */
    lateinit var reminderReceiver: ReminderReceiver

    private var isDirty = false

    private var audioAdapter: AudioAdapter? = null

    private var cameraLauncher: ActivityResultLauncher<Intent>? = null

    private var iconActionAdapter: IconActionAdapter? = null

    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    private var isBackgroundShown = false

    /**
     * Nullable list of nullable paths: null means no list exists yet, which callers must tell
     * apart from an empty list.
     */
    private var attachmentPaths: MutableList<String?>? = null

    private var isHighlightMode = false

    /**
     * Public lateinit view binding; other classes can reach it, but only after it has been
     * assigned, or the access throws.
     */
    lateinit var binding: NoteDetailLayoutBinding

    private var fontChanged = false

    /**
     * Like the other private lateinit fields below, this must be assigned before first read or
     * Kotlin throws at the point of access.
     */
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

    /**
     * Stays null until a reminder time is stored, so any reader must handle the unset case.
     */
    private var reminderTime2: Long? = null

    private var isFocusMode = false

    /**
     * Declared without an initializer, so Kotlin requires both request codes to be assigned
     * exactly once while the activity is being constructed.
     */
    private val REQUEST_CAMERA: Int

    private val REQUEST_DOCUMENT: Int

    /**
     * Both ids hold zero until a note or folder id is stored in them.
     */
    private var noteId: Long = 0

    private var folderId: Long = 0

    /**
     * Starts as an empty, non-null list, so documents can be added without a null check, unlike
     * attachmentPaths above.
     */
    private var attachedDocuments: MutableList<String> = mutableListOf()

    private var isSelectionMode = false

    /**
     * Callback contract for text styling. Colours arrive as nullable strings and font size as a
     * seek-bar progress integer. Each toggle (bold, italic, underline and the three alignments)
     * arrives as a checked flag, and the font pick carries a nullable font name plus a style
     * integer.
     */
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

    /**
     * Callback contract for the attachment choices; only the link callback carries data, an
     * AttachmentLink that may be null.
     */
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink?)
        fun onvideoclick()
        fun oncameraclick()
    }

    /**
     * Each function takes the target activity explicitly because companion code has no instance of
     * its own. From there it can still reach that instance's private members.
     */
    companion object {

        /**
         * Passes the same activity both as receiver and as argument, so onCameraResult works on
         * the instance it runs on; madeGalleryResult below does the same for gallery results.
         */
        fun madeCameraResult(activity: NoteDetailActivity, result: ActivityResult?) {
            activity.onCameraResult(activity, result)
        }

        fun onAttachmentUpdated(activity: NoteDetailActivity, mine: NoteAttachment?) {
            activity.handleAttachment(mine)
        }

        /**
         * Only writes the flag; nothing here refreshes the views, and setFocusMode below behaves
         * the same way.
         */
        fun setSelectionMode(activity: NoteDetailActivity, activity_selection_mode: Boolean) {
            activity.isSelectionMode = activity_selection_mode
        }

        fun madeGalleryResult(activity: NoteDetailActivity, result: ActivityResult?) {
            activity.onGalleryResult(activity, result)
        }

        fun setFocusMode(activity: NoteDetailActivity, is_focus_mode: Boolean) {
            activity.isFocusMode = is_focus_mode
        }

        /**
         * Forwards to deleteAttachment unchanged, including a null attachment, so null handling is
         * left to that method.
         */
        fun onAttachmentDeleted(activity: NoteDetailActivity, attachment: NoteAttachment?) {
            activity.deleteAttachment(attachment)
        }

        /**
         * Stores the locked value in isBackgroundShown, so any later read of that field reflects
         * this call.
         */
        fun setLocked(activity: NoteDetailActivity, locked: Boolean) {
            activity.isBackgroundShown = locked
        }
    }
}

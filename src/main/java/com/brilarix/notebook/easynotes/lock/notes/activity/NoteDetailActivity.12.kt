/*
 * Declares the note detail screen's state and callbacks: launchers for picking images and videos,
 * a style list and adapter, a location client, popup and bottom sheet holders, and text formatting
 * flags. Two nested interfaces define the callbacks for attachment picks and formatting choices.
 * Confirming a reminder hands the work to a coroutine on the IO dispatcher. Small helpers close
 * dialogs when a button is tapped.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import adapter.ImageAdapter
import adapter.NoteDetailAdapter
import adapter.PopupImageAdapter
import app.notes.adapter.StyleAdapter
import adapter.VideoAdapter
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attachment.LinkAttachment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notes.BulletStyle
import app.notes.DeletedNote
import app.notes.Reminder
import app.ui.ReminderListener

/**
 * Acts as the listener for reminders, image, audio and video item actions, and network state
 * changes, so adapters and the receiver call back into this activity.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, PopupImageAdapter.OnDeleteListener,
        AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
        NetworkChangeReceiver.NetworkStateListener {

    /**
     * Being lateinit, reading this launcher or the one below before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var pickVideoMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var categoryList: List<BulletStyle>
    private lateinit var categoryAdapter: NoteDetailAdapter
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Nullable so no sheet needs to exist until one is shown.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var isStrikeMode: Boolean = false
    private var isFocusMode = false
    private var fontStyleHandler: BulletStyle? = null
    private var fontSize: Int = 0
    private var audioPath: String? = null
    lateinit var pdfPath: String
    private var popupWindow: PopupWindow? = null
    private var reminderTime2: Long? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var attachmentManager: DeletedNote? = null
    private var lastSavedTime = 0L

    /**
     * Callbacks for each attachment source: a link, camera, document, gallery or video.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: LinkAttachment)

        fun oncameraclick()

        fun ondocumentclick()

        fun ongalleryclick()

        fun onvideoclick()
    }

    /**
     * Formatting callbacks, where the toggles pass their new state in enabled and font style picks
     * pass the chosen name with its list position.
     */
    interface TextFormatListener {
        fun onBgPickValue(value: String)

        fun onBoldIconClick(enabled: Boolean)

        fun onItalicIconClick(enabled: Boolean)

        fun onPickFontStyle(style: String, position: Int)

        fun onPickValue(value: String)

        fun onUnderlineIconClick(enabled: Boolean)

        fun onfontsizeSeekBarChange(size: Int)

        fun onjustifyCenterIconClick(enabled: Boolean)

        fun onjustifyLeftIconClick(enabled: Boolean)

        fun onjustifyRightIconClick(enabled: Boolean)
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed;
     * saveReminder gets the dialog so it can act on it once saved.
     */
    private fun onReminderConfirmClick(reminder: Reminder, dialog: Dialog, view: View) {
        lifecycleScope.launch(Dispatchers.IO) {
            saveReminder(reminder, dialog)
        }
    }

    private fun dismissDialogAction(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
    /**
     * These helpers need no instance state, and being private they can only be called from inside
     * this class.
     */
    companion object {
        private fun onCancelClick(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        private fun dismissDialogOnClick(dialog: Dialog, it: View) {
            dialog.dismiss()
        }
    }
}

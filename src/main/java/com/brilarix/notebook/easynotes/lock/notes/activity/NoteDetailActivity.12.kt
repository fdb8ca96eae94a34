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

class NoteDetailActivity : BaseActivity(), ReminderListener, PopupImageAdapter.OnDeleteListener,
        AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
        NetworkChangeReceiver.NetworkStateListener {

    /**
     * Launching before this launcher is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var pickVideoMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var categoryList: List<BulletStyle>
    private lateinit var categoryAdapter: NoteDetailAdapter
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Non-null only between show() and dismiss of the style sheet.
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

    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: LinkAttachment)

        fun oncameraclick()

        fun ondocumentclick()

        fun ongalleryclick()

        fun onvideoclick()
    }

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

    private fun showStyleDialog() {
        // Tap debounce: a call within 500 ms of the previous accepted one is ignored, even if no
        // sheet is open. elapsedRealtime is monotonic, so changing the wall clock cannot break
        // this check.
        if ((SystemClock.elapsedRealtime() - lastSavedTime) < 500) return
        lastSavedTime = SystemClock.elapsedRealtime()

        // Only one style sheet at a time. The field is cleared on dismiss, so a new sheet can open
        // after that.
        if (bottomSheetDialog?.isShowing == true) return
        val bottomSheetDialog = BottomSheetDialog(this@NoteDetailActivity)
        val view = bottomSheetDialog.layoutInflater.inflate(R.layout.n0, null)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        val bulletStyles = listOf(
            BulletStyle("●", "Standard"),
            BulletStyle("1.", "Numbered"),
            BulletStyle("a.", "Letter"),
            BulletStyle("✓", "Checkmark"),
            BulletStyle("☘", "Shamrock"),
            BulletStyle("✿", "Flower"),
            BulletStyle("ꕤ", "Floral Star"),
            BulletStyle("♥", "Heart"),
            BulletStyle("⭐", "Star"),
            BulletStyle("☠", "Skull"),
            BulletStyle("☼", "Sun"),
            BulletStyle("🐾", "Paw Print"),
            BulletStyle("🕒", "Clock"),
            BulletStyle("🍒", "Cherry"),
            BulletStyle("🌸", "Cherry Blossom"),
            BulletStyle("🌷", "Tulip"),
            BulletStyle("😍", "Smiling"),
            BulletStyle("🌈", "Rainbow")
        )
        // ✅ Pick the currently selected bullet from the style list
        val currentSelectedBullet = findSelectedBullet(bulletStyles)
        // Assigned before the adapter is built so the highlight block below can mark the current
        // bullet.
        fontStyleHandler = currentSelectedBullet
        val rvIcons = view.findViewById<RecyclerView>(R.id.S7)
        val ivClose = view.findViewById<ImageView>(R.id.d3)

        val isLandscape = resources.getBoolean(R.bool.a)
        // 18 styles fill 3 rows at 6 columns in landscape, or 6 rows at 3 columns otherwise.
        val span = if (isLandscape) 6 else 3
        rvIcons.layoutManager = GridLayoutManager(this, span)

        attachmentAdapter2 = StyleAdapter(this@NoteDetailActivity, bulletStyles) { selectedStyle ->

            if (getSelectedBullet() == selectedStyle && isImagePickerOpen()) {
                stopAudioRecordingStatic()
                // Tapping the already-selected style under this condition removes the bullet:
                // handler cleared, adapter selection set to -1, no bullet char applied.
                fontStyleHandler = null
                setFocusMode(false)
                getRichTextHelper()?.setSelectedPosition(-1)
                applyBulletChar(null)
            } else {
                fontStyleHandler = selectedStyle
                setSelectedCountryCode(selectedStyle.bulletChar)
               onFontPicked(selectedStyle.bulletChar)
                applyBulletChar(selectedStyle)


                // Only "1." and "a." are ordinal, so only they need existing lines renumbered. The
                // renumbered text replaces the whole buffer from 0 to its length.
                if (selectedStyle.bulletChar == "1." || selectedStyle.bulletChar == "a.") {
                    val et = binding.notesEditText
                    val editable = et.editableText
                    setDirty(true)
                    // The !! throws if the EditText has no editable text.
                    val newSpannable = getListener().renumberLines(editable!!)
                    editable.replace(0, editable.length, newSpannable)
                    setDirty(false)
                }

                setFocusMode(true)
            }
        }
        // ✅ Highlight current bullet in the new dialog
        fontStyleHandler?.let { current ->
            val selectedIndex = bulletStyles.indexOfFirst { it.bulletChar == current.bulletChar }
            // Matched by bulletChar rather than object identity. With no match (-1), nothing is
            // highlighted and focus mode stays unchanged.
            if (selectedIndex != -1) {
                attachmentAdapter2?.setSelectedPosition(selectedIndex)
                isFocusMode = true
            }
        }

        ivClose.setOnClickListener {
            dismissBottomSheet(bottomSheetDialog, it)
        }

        rvIcons.adapter = attachmentAdapter2
        bottomSheetDialog.setOnDismissListener { onStyleDialogDismissed(it) }

        bottomSheetDialog.window?.apply {
            navigationBarColor = Color.TRANSPARENT
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkMode = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
            decorView.systemUiVisibility = if (isDarkMode) {
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                // The light-navigation-bar flag is set only outside night mode, so the nav icons
                // stay visible against a light background.
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            // Zero dim keeps the note behind the sheet at full brightness while styles are picked.
            setDimAmount(0f)
        }
        bottomSheetDialog.show()
        // The local dialog shadows the field until here. The field is stored only after show(), so
        // the duplicate check above sees it from then on.
        this@NoteDetailActivity.bottomSheetDialog = bottomSheetDialog
    }

    private fun onStyleDialogDismissed(dialogInterface: DialogInterface) {
        bottomSheetDialog = null
    }

    private fun launchImagePicker() {
        // ImageOnly limits the system picker to images. launchVideoPicker uses VideoOnly the same
        // way.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun onReminderConfirmClick(reminder: Reminder, dialog: Dialog, view: View) {
        // Saving runs on the IO dispatcher, off the main thread. It is tied to lifecycleScope, so
        // it is cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            saveReminder(reminder, dialog)
        }
    }

    private fun launchVideoPicker() {
        pickVideoMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
    private fun markFirstReminderShown() {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        // apply() writes asynchronously. Once set to false, the flag stays false until something
        // writes it again.
        prefs.edit().putBoolean("is_first_reminder", false).apply()
    }
    private fun showDiscardDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.P1))
            .setMessage(getString(R.string.R2))
            .setPositiveButton(getString(R.string.y0)) { dialog, which ->
                onDiscardConfirmed(dialog, which)
            }
            .setNegativeButton(getString(R.string.z)) { dialog, which ->
                onDialogDismiss(dialog, which)
            }
            .create()
            .show()
    }

    private fun dismissDialogAction(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
    companion object {
        private fun onCancelClick(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        private fun dismissBottomSheet(bottomSheetDialog: BottomSheetDialog, view: View) {
            bottomSheetDialog.dismiss()
        }

        private fun dismissDialogOnClick(dialog: Dialog, it: View) {
            dialog.dismiss()
        }
    }
}

/*
 * Note editor screen that keeps the note's editing state, such as its colour, background path,
 * reminder time, font size and attachments, and receives callbacks from the media adapters and
 * network monitoring. It declares callback contracts for choosing a background, adding attachments
 * and styling text. Its helpers close the keyboard before opening an anchored popup, start the
 * system audio picker, share an image file through a content URI, and toggle the note's lock from
 * a popup.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.IconActionAdapter
import adapter.ImageAdapter
import adapter.PopupImageAdapter
import adapter.VideoAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import app.ui.binding.EditorScreenBinding
import entity.AttachmentLink
import kotlinx.coroutines.launch
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.ToolItem
import app.ui.ReminderListener
import app.ui.SpacingItemDecoration
import utils.NetworkUtils
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * Registers itself as the delete or action callback for the audio, image, popup image and video
 * adapters, and as the listener for network state changes.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener,PopupImageAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding
    var selectedColor = 0
    private var attachments: java.util.ArrayList<Any>? = null
    private lateinit var notes: NotesModel
    private lateinit var noteViewModel: NoteViewModel
    private var isHighlightMode: Boolean = false
    private var isEditing: Boolean = false
    private var attachmentManager: DeletedNote? = null
    var backgroundPath: String? = null
    private var deniedCount = 0

    var reminderTime: Long = 0

    private lateinit var toolbarAdapter: IconActionAdapter
    private lateinit var toolbarItems: List<ToolItem>
    private val locationPermissionCode = 0

    /**
     * Declared as a val set to 0L, so it stays 0 for the life of the activity.
     */
    private val createdAt: Long = 0L

    private var locationClient: FusedLocationProviderClient? = null

    private lateinit var locationRequestLauncher: ActivityResultLauncher<Intent>
    private var pendingImageFile: File? = null

    private lateinit var pickAudioLauncher: ActivityResultLauncher<Intent>
    private var fontSize: Int = 0

    private val attachmentList2 = ArrayList<Any>()



    // ================= LISTENERS =================

    interface BackgroundClickListener {
        fun onbackgroundclick(backgroundUri: String, type: Int)
    }

    /**
     * Each method matches one attachment source; only the link callback carries data, an
     * AttachmentLink.
     */
    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick (attachment: AttachmentLink)
    }

    /**
     * The boolean callbacks pass whether the toggle is now selected; colours arrive as strings,
     * and a font choice pairs its name with its list position.
     */
    interface TextStyleListener {
        fun onBgPickValue(color: String)
        fun onBoldIconClick(isSelected: Boolean)
        fun onItalicIconClick(isSelected: Boolean)
        fun onPickFontStyle(fontName: String, position: Int)
        fun onPickValue(color: String)
        fun onUnderlineIconClick(isSelected: Boolean)
        fun onfontsizeSeekBarChange(size: Int)
        fun onjustifyCenterIconClick(isSelected: Boolean)
        fun onjustifyLeftIconClick(isSelected: Boolean)
        fun onjustifyRightIconClick(isSelected: Boolean)
    }

    companion object


    /**
     * The keyboard is hidden here and again with the description field's window token, and focus
     * is then cleared so the field does not reopen it.
     */
    private fun hideKeyboardAndScroll(anchorHeight: Int, anchorView: View) {
        hideKeyboard()

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            binding.descriptionEditText.windowToken, 0
        )

        // Clear focus from the description field
        binding.descriptionEditText.clearFocus()

        // Wait for the layout to adjust
        val rootView = binding.root
        val thresholdPx = dpToPx(200)

        // If the window's root view is more than 200dp taller than the content root, the keyboard
        // is taken to still hold space. For example, 2400px against 1500px gives 900px, which
        // exceeds 525px at density 2.625, so the popup waits for the next layout pass and is
        // placed against the resized layout.
        if (rootView.rootView.height - rootView.height > thresholdPx) {
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                (object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener is removed before the popup is shown, so it opens once and
                        // not on every later layout pass.
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        showPopupMenu3(anchorHeight, anchorView)
                    }
                })
            )
        } else {
            // Posting to the anchor defers the popup until after the current layout pass.
            anchorView.post { showPopupMenu3(anchorHeight, anchorView) }
        }
    }

    /**
     * pickAudioLauncher is lateinit and must be registered before this runs, or access throws
     * UninitializedPropertyAccessException. The openable category limits results to content that
     * can be read as a stream.
     */
    private fun launchAudioPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("audio/*")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        pickAudioLauncher.launch(intent)
    }

    /**
     * Share the given image file through the system chooser.
     */
    private fun shareImageFile(imageFile: File) {
        // 1. Get the URI for the file (Requires FileProvider in Manifest)
        val uri = FileProvider.getUriForFile(
            this,
            packageName + ".fileprovider",
            imageFile
        )

        // 2. Create Share Intent
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The share is labelled as PNG whatever format the file holds.
            type = "image/png"
            // getUriForFile throws IllegalArgumentException when the file is outside the paths the
            // provider is set up to serve.
            putExtra(Intent.EXTRA_STREAM, uri)

            // 3. Grant Read Permission
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // 4. Show Chooser
        startActivity(Intent.createChooser(intent, "Share via"))
    }

    /**
     * The lock is toggled first and the popup is then closed; the view argument is not read.
     */
    private fun onEditPopupLockClick(popupWindow: PopupWindow, view: View) {
        toggleNoteLock()
        popupWindow.dismiss()
    }
}

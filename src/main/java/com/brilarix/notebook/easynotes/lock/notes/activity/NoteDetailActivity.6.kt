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
 * Note editor screen that hosts the tool strip, attachment adapters and note actions, and receives
 * network-state changes through NetworkStateListener.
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
    /**
     * Request code for the fine-location permission prompt, so the permission result has to be
     * matched against 0.
     */
    private val locationPermissionCode = 0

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

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick (attachment: AttachmentLink)
    }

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
     * Builds the horizontal tool strip. Each ToolItem pairs a view id and icon with the action run
     * on tap. This should run once per activity, because every call adds another spacing
     * decoration.
     */
    private fun setupToolbar() {

        /*TOOLS*/

        val backgroundTool = ToolItem(
            R.id.tool_background,
            R.drawable.ic_background,
            {
                // The flag is cleared before the sheet is shown, so a second tap in the same frame
                // is ignored. It is restored after 500 ms whether or not the sheet has been
                // closed.
                if (canShowBackgroundSheet) {
                    canShowBackgroundSheet = false
                    refreshNoteState()
                    val sheet = BackgroundPickerSheet(
                        object : BackgroundClickListener {
                            override fun onbackgroundclick(backgroundUri: String, type: Int) {
                                applyBackground(backgroundUri, type)
                            }
                        },
                        binding
                    )
                    sheet.show(supportFragmentManager, sheet.tag)
                    // Re-enable the tool after a short delay to prevent double taps
                    Handler(Looper.getMainLooper()).postDelayed({
                        canShowBackgroundSheet = true
                    }, 500)
                }
            }
        )

        val fontTool = ToolItem(
            R.id.tool_font,
            R.drawable.ic_font,
            {

                // The same tap guard as the background tool, using its own flag so the two sheets
                // do not block each other.
                if (canShowFontSheet) {

                    canShowFontSheet = false

                    refreshNoteState()

                    val sheet = FontSizeSheet(
                        this,
                        object : TextStyleListener {

                            override fun onBgPickValue(color: String) {
                                applyHighlightColor(color)
                            }

                            override fun onBoldIconClick(isSelected: Boolean) {
                                applyBold(isSelected)
                            }

                            override fun onItalicIconClick(isSelected: Boolean) {
                                applyItalic(isSelected)
                            }

                            override fun onPickFontStyle(fontName: String, position: Int) {
                                applyFontStyle(fontName, position)
                            }

                            override fun onPickValue(color: String) {
                                applyTextColor(color)
                            }

                            override fun onUnderlineIconClick(isSelected: Boolean) {
                                applyUnderline(isSelected)
                            }

                            override fun onfontsizeSeekBarChange(size: Int) {
                                applyFontSize(size)
                            }

                            override fun onjustifyCenterIconClick(isSelected: Boolean) {
                                applyCenterAlignment(isSelected)
                            }

                            override fun onjustifyLeftIconClick(isSelected: Boolean) {
                                applyLeftAlignment(isSelected)
                            }

                            override fun onjustifyRightIconClick(isSelected: Boolean) {
                                applyRightAlignment(isSelected)
                            }

                        },
                        this,
                        binding,
                        noteViewModel,
                        selectedColor,
                        notes,
                        isHighlightMode,
                        isPreviewMode,
                        isLocked
                    )

                    sheet.show(supportFragmentManager, sheet.tag)

                    // The current note font size is pushed into the sheet only after show(), so
                    // the sheet opens showing the stored size.
                    sheet.setFontSizeText(notes.fontSize.toString())

                    Handler(Looper.getMainLooper()).postDelayed({
                        canShowFontSheet = true
                    }, 500)
                }
            }
        )

        val textTool = ToolItem(
            R.id.tool_text,
            R.drawable.ic_text,
            {
                refreshNoteView()
            }
        )

        val undoTool = ToolItem(
            R.id.tool_undo,
            R.drawable.ic_undo,
            {
                refreshNoteState()
                onRefreshNotes()
            }
        )

        val drawingTool = ToolItem(
            R.id.tool_drawing,
            R.drawable.ic_drawing,
            {
                refreshNoteState()
                val intent = Intent(this, DrawingActivity::class.java)
                activitydrawingResultLauncher.launch(intent)
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
            }
        )

        val speechTool = ToolItem(
            R.id.tool_speech,
            R.drawable.ic_speech,
            {

                refreshNoteState()

                when {

                    // On Android 13 and later, only RECORD_AUDIO is requested. On older versions
                    // READ_EXTERNAL_STORAGE is requested with it, and the Q branch and the
                    // fallback branch do the same thing.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO

                        if (!checkPermissions(arrayOf(
                                audioPermission))) {
                            // All speech branches share request code 202, so the permission result
                            // for 202 decides whether speech starts after the prompt.
                            requestPermissions(
                                arrayOf(audioPermission),
                                202)
                        } else {
                            callStartSpeech()
                        }
                    }

                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO
                        val readStorage = android.Manifest.permission.READ_EXTERNAL_STORAGE

                        if (!checkPermissions(arrayOf(
                                audioPermission,
                                readStorage)
                            )
                        ) {
                            requestPermissions(
                                arrayOf(audioPermission, readStorage),
                                202
                            )
                        } else {
                            callStartSpeech()
                        }
                    }

                    else -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO
                        val readStorage = android.Manifest.permission.READ_EXTERNAL_STORAGE

                        if (!checkPermissions(arrayOf(
                                audioPermission,
                                readStorage)
                            )
                        ) {
                            requestPermissions(
                                arrayOf(audioPermission, readStorage),
                                202
                            )
                        } else {
                            callStartSpeech()
                        }
                    }
                }
            }
        )

        val audioTool = ToolItem(
            R.id.tool_audio,
            R.drawable.ic_audio,
            {
                callRequestAudio()
            }
        )

        val saveTool = ToolItem(
            R.id.tool_save,
            R.drawable.ic_save,
            {

                refreshNoteState()

                when {

                    // Saving from the tool strip is refused while offline. Only a toast is shown
                    // and saveNote() is not called.
                    !NetworkUtils.isNetworkAvailable(this) -> {
                        Toast.makeText(
                            this,
                            getString(R.string.no_internet_save),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    else -> saveNote()
                }
            }
        )

        val locationTool = ToolItem(
            R.id.tool_location,
            R.drawable.ic_location,
            {

                refreshNoteState()

                // Checks run in this order: network, then fine-location permission, then whether
                // location services are on. A location fetch happens only when all three pass.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(
                        this,
                        getString(R.string.no_internet_location),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    if (isLocationEnabled()) {
                        fetchCurrentLocation()
                    } else {

                        // Ads are paused before the app leaves for the system location settings.
                        // The return from that screen arrives through locationRequestLauncher.
                        AdsManager.setAdsPaused(true)

                        val intent =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

                        locationRequestLauncher.launch(intent)
                    }

                } else {

                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        locationPermissionCode
                    )
                }
            }
        )

        val popmenu = ToolItem(
            R.id.tool_more,
            R.drawable.ic_more,
            {
                reloadNotes()
            }
        )


        // List order is the order the tools appear in the strip.
        toolbarItems = listOf(
            backgroundTool,
            fontTool,
            textTool,
            undoTool,
            drawingTool,
            speechTool,
            audioTool,
            saveTool,
            locationTool,
            popmenu
        )

        binding.toolbarRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is turned off so the strip scrolls on its own and does not pass scroll
        // to a parent.
        binding.toolbarRecyclerView.isNestedScrollingEnabled = false

        toolbarAdapter = IconActionAdapter(toolbarItems)

        binding.toolbarRecyclerView.adapter = toolbarAdapter

        binding.toolbarRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.toolbar_item_spacing)
            )
        )
    }

    /**
     * The lock is toggled before the popup is dismissed.
     */
    private fun onEditPopupLockClick(popupWindow: PopupWindow, view: View) {
        toggleNoteLock()
        popupWindow.dismiss()
    }

    /**
     * Hides the keyboard and then opens popup menu 3 once the layout has settled, so the popup is
     * not placed against a layout that is still shrinking.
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
        // If the window is taller than the content root by more than 200 dp, the keyboard is
        // treated as still on screen.
        val thresholdPx = dpToPx(200)

        if (rootView.rootView.height - rootView.height > thresholdPx) {
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                (object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the popup opens once and not on
                        // every later layout pass.
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        showPopupMenu3(anchorHeight, anchorView)
                    }
                })
            )
        } else {
            // Even with no keyboard, the popup is posted so it opens after the current layout
            // pass.
            anchorView.post { showPopupMenu3(anchorHeight, anchorView) }
        }
    }

    private fun launchAudioPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits results to audio URIs that can be
        // opened as a stream.
        intent.setType("audio/*")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        pickAudioLauncher.launch(intent)
    }

    /**
     * Capture the current view as a bitmap, save it, and share it.
     */
    private fun shareScreenshotAction() {
        // Without storage permission, this only asks for it and returns. The user has to start the
        // share again after granting.
        if (!hasStoragePermission()) {
            requestStoragePermissions()
            return
        }
        try {
            // Capture the visible area of the screen
            val bitmap: Bitmap? = captureScreenshot()
            // A null capture ends the action without any message.
            if (bitmap != null) {
                // Save bitmap to a file
                val file = saveScreenshot(bitmap)

                // Sharing waits until the media scanner has indexed the file. The scan callback
                // can arrive off the main thread, hence runOnUiThread.
                MediaScannerConnection.scanFile(
                    this, arrayOf(file.absolutePath), arrayOf("image/png"),
                    { path: String?, uri: Uri? ->
                        runOnUiThread(Runnable {
                            shareImageFile(
                                file
                            )
                        })
                    })
            }
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "Failed to create screenshot", Toast.LENGTH_SHORT).show()
            Log.e("Share", "Error sharing image", e)
        }
    }

    /**
     * The delete runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
     * The popup is dismissed without waiting for it.
     */
    private fun onEditPopupDeleteClick(popupWindow: PopupWindow, view: View) {
        hideKeyboard()
        lifecycleScope.launch {
            deleteNote()
        }
        popupWindow.dismiss()
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // 1. Create the file that the camera will save into
        var photoFile: File? = null
        try {
            // If the file cannot be created, photoFile stays null and the camera is never
            // launched.
            photoFile = createImageFile()

        } catch (ex: IOException) {
            ex.printStackTrace()
            Toast.makeText(this, "Could not create image file", Toast.LENGTH_SHORT).show()
        }

        // 2. If the file was created, attach it to the intent using FileProvider
        photoFile?.also { file ->
            pendingImageFile = file
            val photoURI = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider",
                file
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            // 3. Launch the camera
            try {
                startActivityForResult(intent, 102)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves through the view model directly. Unlike the toolbar save, this path has no network
     * check.
     */
    private fun onSavePopupClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()

        noteViewModel.updateNote(notes)
        Toast.makeText(
            this,
            resources.getString(R.string.note_saved),
            Toast.LENGTH_SHORT
        ).show()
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
            type = "image/png"
            // The read grant lets the receiving app open the content URI without the provider
            // being exported.
            putExtra(Intent.EXTRA_STREAM, uri)

            // 3. Grant Read Permission
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // 4. Show Chooser
        startActivity(Intent.createChooser(intent, "Share via"))
    }


}

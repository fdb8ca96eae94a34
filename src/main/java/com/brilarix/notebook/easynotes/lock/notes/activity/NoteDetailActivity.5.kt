package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.notes.AttachmentEntity
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import app.notes.adapter.VideoAdapter
import app.resources.DrawableIds
import app.resources.StringIds2
import app.ui.ReminderListener
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.AttachmentLink
import media.ImageItem

class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    private var isFocusMode = false
    private var isEdited = false
    private var isFromPrivate = false
    private var isSpeaking = false
    private var cursorPosition: Int = 0
    private var isSelectionMode = false
    private val createdAt = System.currentTimeMillis()
    private var reminderTime = 0L
    private var mediaRecorder: MediaRecorder? = null
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notes: NotesModel
    private var noteId2 = -1L
    private lateinit var deletednotes: DeletedNote
    private lateinit var attachmentAdapter2: StyleAdapter
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var documentAdapter: DocumentAdapter

    private val imagePaths = mutableListOf<String>()
    private val attachments = mutableListOf<String>()

    companion object

    interface TextFormatListener {
        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderline: Boolean)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onjustifyLeftIconClick(left: Boolean)
        fun onjustifyCenterIconClick(center: Boolean)
        fun onjustifyRightIconClick(right: Boolean)
        fun onPickValue(color: String)
        fun onBgPickValue(color: String)
        fun onPickFontStyle(color: String, value: Int)
    }

    private fun updateToggleState(
        toggleIcon: ImageView,
        toggleText: TextView,
        isPrivate: Boolean,
        isLocked: Boolean
    ) {
        // Locked wins over private. Only a note that is private and not locked gets the unlock
        // icon and text.
        when {
            !isPrivate && !isLocked -> {
                toggleIcon.setImageResource(DrawableIds.ic_locks)
                toggleText.text = getString(StringIds2.text_private)
            }
            isLocked -> {
                toggleIcon.setImageResource(DrawableIds.ic_locks)
                toggleText.text = getString(StringIds2.text_locked)
            }
            else -> {
                toggleIcon.setImageResource(DrawableIds.ic_unlock)
                toggleText.text = getString(StringIds2.text_unlock)
            }
        }
    }

    /**
     * Repeat interval in milliseconds. Months are a fixed 30 days and years 365, so neither tracks
     * the calendar. Null or unknown types fall back to daily. Example: "Weekly" gives 604,800,000.
     */
    private fun frequencyToMillis(type: String?): Long {
        return when (type) {
            "Daily" -> 24 * 60 * 60 * 1000L
            "Weekly" -> 7 * 24 * 60 * 60 * 1000L
            "Monthly" -> 30 * 24 * 60 * 60 * 1000L
            "Yearly" -> 365 * 24 * 60 * 60 * 1000L
            else -> 24 * 60 * 60 * 1000L
        }
    }

    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    private val defaultFontSize = 4

    private fun addKeyboardVisibilityListener() {
        val rootView = binding.root
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            checkKeyboardVisibility(rootView, this)
        }
    }

    private fun checkKeyboardVisibility(rootView: ConstraintLayout, activity: NoteDetailActivity) {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.height
        // Height hidden below the visible frame. Example: a 2000 px root with a visible bottom of
        // 1400 gives 600, which is above the 300 px threshold, so the keyboard counts as shown.
        val keypadHeight = screenHeight - r.bottom

        // Heuristic → more than 15% = keyboard open
        val isKeyboardShown = keypadHeight > screenHeight * 0.15

        val now = System.currentTimeMillis()
        // Acts only when the detected keyboard state differs from the one last recorded in
        // isEdited, so repeated layout passes with the keyboard unchanged do nothing.
        if (isKeyboardShown != isEdited && now - reminderTime > createdAt) {
            reminderTime = now
            isEdited = isKeyboardShown

            if (isKeyboardShown) {
                // The scroll to the cursor is posted 100 ms later on the main looper instead of
                // running inside the layout callback.
                Handler(Looper.getMainLooper()).postDelayed({
                    scrollToCursor()
                }, 100)
            }
        }
    }

    private val REQUEST_CAMERA = 1001
    private val REQUEST_GALLERY = 1002

    private lateinit var pickDocumentLauncher: ActivityResultLauncher<Intent>

    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>

    private fun launchFilePicker() {
        // Ads are paused before the picker opens, even on paths that only ask for permission.
        AdsManager.adsPaused = true
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13
                val permList = arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // From API 29 on, the picker opens only if READ_EXTERNAL_STORAGE is already
                // granted. Otherwise the method requests it under REQUEST_GALLERY and returns
                // without opening anything.
                if (!hasPermissions(permList)) {
                    requestPermissions(permList, REQUEST_GALLERY)
                } else {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        type = "*/*"
                        // Only a single document can be chosen.
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        addCategory(Intent.CATEGORY_OPENABLE)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                    pickDocumentLauncher.launch(intent)
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> { // Android 10/11/12
                val permList = arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                if (!hasPermissions(permList)) {
                    requestPermissions(permList, REQUEST_GALLERY)
                } else {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        type = "*/*"
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        addCategory(Intent.CATEGORY_OPENABLE)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                    pickDocumentLauncher.launch(intent)
                }
            }

            else -> { // Android 9 and below
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    addCategory(Intent.CATEGORY_OPENABLE)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                pickDocumentLauncher.launch(intent)
            }
        }
    }

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }

    // Popup menu actions
    private fun onRemoveFromPrivateClick(popupWindow: PopupWindow) {
        hideKeyboard()
        notes.isPrivate = false
        isFromPrivate = notes.isPrivate
        // The change is written before the screen may finish. Launches from a notification keep
        // the screen open, and the toast is shown either way.
        noteViewModel.updateNote(notes, noteId2)
        Log.d("TAG", "showPopupMenu: $notes")
        if (!intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            finish()
        }
        Toast.makeText(this, getString(StringIds2.removed_from_private), Toast.LENGTH_SHORT).show()
        popupWindow.dismiss()
    }

    private fun onPinClick(popupWindow: PopupWindow) {
        toggleNotePinned()
        popupWindow.dismiss()
    }

    private fun onReminderClick(popupWindow: PopupWindow) {
        hideKeyboard()
        showReminderDialog()
        popupWindow.dismiss()
    }

    private fun onFavoriteClick(popupWindow: PopupWindow) {
        toggleFavorite()
        popupWindow.dismiss()
    }

    private fun onDeleteClick(popupWindow: PopupWindow) {
        showDeleteOrRestoreDialog()
        popupWindow.dismiss()
    }

    private fun onConfirmClick(popupWindow: PopupWindow) {
        showConfirmDialog2()
        popupWindow.dismiss()
    }

    private var attachmentFile: File? = null

    private fun openAudioFile(path: String) {
        val file = File(path)
        // The authority must match the FileProvider declared for "$packageName.fileprovider".
        // getUriForFile throws IllegalArgumentException for a path outside that provider's roots.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            setDataAndType(uri, "audio/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Only ActivityNotFoundException is caught here. It is reported with a toast.
        try {
            startActivity(Intent.createChooser(intent, "Open audio file"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app found to open audio file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun createAudioFilePath(): String {
        // The name has no year and is precise only to the second. A recording at 14:25:30 on 15
        // March becomes noteaudiorecord_0315_142530.m4a, and two recordings in the same second
        // share that name.
        val timestamp = SimpleDateFormat("MMdd_HHmmss", Locale.getDefault()).format(Date())
        return "${getExternalFilesDir("audio")?.absolutePath}/noteaudiorecord_$timestamp.m4a"
    }

    private fun scrollVideosToEnd() {
        binding.videoRecyclerView.smoothScrollToPosition(attachments.size - 1)
    }

    private fun addImagePaths(paths: List<ImageItem>) {
        // A null path throws NullPointerException here. The adapter receives a copy of the list,
        // not the backing list.
        paths.forEach { imagePaths.add(it.path!!) }
        imageAdapter.setImages(ArrayList(imagePaths))
        if (imagePaths.isNotEmpty()) {
            binding.imageRecyclerView.visibility = View.VISIBLE
        } else {
            binding.imageRecyclerView.visibility = View.GONE
        }
    }

    private fun addVideoPaths(paths: List<String>) {
        // Empty paths are dropped before copying.
        val validPaths = paths.filter { it.isNotEmpty() }
        val folderName = "videos"
        val directory = File(getExternalFilesDir(null), folderName)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        validPaths.forEachIndexed { index, it ->
            val file = File(it)
            val baseName = file.nameWithoutExtension
            val extension = file.extension.takeIf { it.isNotEmpty() } ?: "unknown"
            // The millisecond time plus the batch index keeps names distinct within one call.
            // Example: clip.mp4 at index 2 becomes clip_<millis>_2.mp4. A file with no extension
            // gets ".unknown".
            val newFileName = "${baseName}_${System.currentTimeMillis()}_$index.$extension"
            val newFile = File(directory, newFileName)
            try {
                // Overwrites any existing target. A failed copy is only logged, and its path is
                // left out of attachments.
                file.copyTo(newFile, true)
                attachments.add(newFile.absolutePath)
            } catch (e: IOException) {
                Log.e("AddNotesActivity", "Error copying image: $e")
            }
        }
        videoAdapter.replaceItems(ArrayList(attachments))
        videoAdapter.notifyDataSetChanged()
        binding.videoRecyclerView.visibility =
            if (attachments.isEmpty()) View.GONE else View.VISIBLE
        binding.videoRecyclerView.scheduleLayoutAnimation()
        // The scroll is posted so it runs after the new items are laid out.
        binding.videoRecyclerView.post {
            scrollVideosToEnd()
        }
    }

    private var activeHighlightIndex = android.R.color.holo_orange_light

    private var fontSize = defaultFontSize

    private fun now() = System.currentTimeMillis()

    private var pendingRunnable: Runnable? = null

    private fun onSaveButtonClick() {
        // Save priority is the live note first, then a deleted note. With neither loaded, the user
        // sees a toast and the screen closes.
        if (this::notes.isInitialized) {
            saveNote(notes)
        } else if (this::deletednotes.isInitialized) {
            saveTrimmedNoteAndFinish(deletednotes)
        } else {
            Toast.makeText(this, getString(StringIds2.note_not_found), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun observeAttachment(entity: AttachmentEntity) {
        // Adds one lifecycle-bound observer per entity on each call. The id is narrowed to Int for
        // the lookup.
        noteViewModel.getAttachmentsById(entity.id.toInt()).observe(this) { rx ->
            onIconsAttachmentsReceived(entity, rx)
        }
    }

    private fun observeAttachments(list: List<AttachmentEntity>) {
        list.forEach { entity ->
            observeAttachment(entity)
        }
    }

    private fun updateTimerText(textView: TextView) {
        // cursorPosition is read as a count of seconds. For example, 125 shows as "02:05".
        val minutes = cursorPosition / 60
        val secs = cursorPosition % 60
        textView.text = String.format(
            Locale.getDefault(), "%02d:%02d", minutes, secs
        )
    }

    private fun setupBottomSheets() {
        binding.toolbar.e(binding.notesEditText)
        binding.saveButton.setOnClickListener { onSaveButtonClick() }
        setupToolbar()
    }

    private var isEditing = false
}

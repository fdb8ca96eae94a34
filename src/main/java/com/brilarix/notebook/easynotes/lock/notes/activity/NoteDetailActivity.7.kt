package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.attachment.AttachmentLink
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.ItemActionAdapter
import app.resources.AnimIds
import app.resources.DrawableIds
import app.resources.StringIds2
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * This is the editor screen for a single note. It receives callbacks from the attachment adapters,
 * the reminder UI and network-state changes.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, ItemActionAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {



    companion object

    lateinit var binding: EditorScreenBinding

    private lateinit var noteViewModel: NoteViewModel

    private lateinit var notes: NotesModel

    private var isDirty: Boolean = false

    private var isEditing2: Boolean = false

    private var content: String? = null


    private var attachmentManager: DeletedNote? = null

    private val attachmentList2: ArrayList<String> = ArrayList()

    private var attachedDocuments: List<String> = emptyList()
    private var attachedAudios: List<String> = emptyList()

    private var activeHighlightIndex: Int = 0

    private var fontChanged = false
    private var fontSize = 0

    private lateinit var selectedTagIds: ArrayList<String>

    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private val imagePaths: List<String> = arrayListOf()
    private val attachments: List<String> = arrayListOf()

    private lateinit var documentLauncher: ActivityResultLauncher<Intent>
    private var audioSourceIndex = 0

    private var backgroundPath: String? = null

    private var noteId2: Long = 0
    private var alignment = 0
    private var bulletType = 0

    private var isArchived: Boolean = false
    private var isFromPrivate: Boolean = false

    private var mediaRecorder: MediaRecorder? = null
    private var handler: Handler? = null
    private var isAudioRecording = false
    private var isOverlayShown: Boolean = false
    private var dateText: String? = null

    interface AttachmentClickListener {
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)

        fun oncameraclick()
        fun ondocumentclick()
        fun ongalleryclick()
        fun onvideoclick()
    }

    /**
     * This builds an updated copy of the note from the editors and the screen's current settings,
     * saves it, and then closes the screen.
     */
    private fun saveNoteAndFinish(note: DeletedNote) {
        // Only the first 1000 characters go into the title HTML. A 2500-character title keeps
        // characters 0 to 999, and a shorter one is used whole. The cast holds because an Editable
        // is always a Spanned.
        val noteText = binding.contentEditor.editableText.subSequence(0, minOf(1000, binding.contentEditor.length()))
        val titleHtml = g3.a_2.h(noteText as Spanned, 1)
        val noteHtml = binding.richEditor.v()
        val lastFontsize = fontSize

        // Saving is considered only when at least one of the two HTML strings is non-empty. Either
        // way, the keyboard is hidden and the screen closes afterwards.
        if (titleHtml.isNotEmpty() || noteHtml.isNotEmpty()) {
            val savedTime = getCurrentTime()
            val savedDate = getCurrentDate()
            val savedDay = getCurrentDayName()

            val isLocked = note.isPinned
            val isFavorite = note.isArchived
            val isPrivate = note.isDeleted
            val isTrashed = dateText
            val contentNote = content

            val alignment2 = alignment
            val bullet = bulletType
            val bgPath = backgroundPath
            val audioIncdx = audioSourceIndex
            // Tag ids are joined with a plain ",", unlike the attachment paths. No tags gives
            // null.
            val tagsId = if (selectedTagIds.isNotEmpty()) {
                selectedTagIds.joinToString(",")
            } else {
                null
            }
            // Document paths are joined with ", ," so that ["a.pdf", "b.pdf"] becomes "a.pdf,
            // ,b.pdf". Whatever reads pdfPaths back must split on the same separator. An empty
            // list is stored as null, not as an empty string.
            val pdfPaths = if (attachedDocuments.isEmpty()) {
                null
            } else {
                attachedDocuments.joinToString(", ,")
            }

            // Audio paths use the same ", ," separator and the same null-on-empty rule as document
            // paths.
            val audioPaths = if (attachedAudios.isEmpty()) {
                null
            } else {
                attachedAudios.joinToString(", ,")
            }

            val style = note.isLocked
            val isChecked = fontChanged

            val imgPaths = imagePaths

            val attachPaths = attachments
            val wordCount = binding.wordCount.text.toString()

            val updatedNote = note.copy(
                titleHTML = titleHtml,
                notesHTML = noteHtml,
                date = savedDate,
                monthYear = savedDay,
                time = savedTime,
                isPinned = isLocked,
                isArchived = isFavorite,
                isDeleted = isPrivate,
                trash = isTrashed,
                content = contentNote,
                fontSize = lastFontsize,
                alignment = alignment2,
                bulletType = bullet,
                backgroundImageResource = bgPath,
                audioSrcIndex = audioIncdx,
                selectedTagIds = tagsId,
                pdfPaths = pdfPaths,
                audioPaths = audioPaths,
                isLocked = style,
                isFileClose = isChecked,
                imagePaths = imgPaths,
                attachmentPaths = attachPaths,
                wordCount = wordCount
            )

            // Only save when the title or the note text has changed
            if (binding.contentEditor.text.toString() != g3.a_2.c(note.titleHTML).toString()
                || binding.titleEditor.text.toString() != g3.a_2.c(note.notesHTML).toString()) {
                // noteId2 is passed with the note so the view model can tell which stored item the
                // save belongs to.
                noteViewModel.saveNoteListItem(updatedNote, noteId2)
            }

        } else {
            Toast.makeText(this, resources.getString(StringIds2.noteEmpty), Toast.LENGTH_SHORT).show()
        }
        hideKeyboard()
        // finish() comes before overridePendingTransition so the custom exit animation applies to
        // this closing.
        finish()
        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)
    }

    private fun shareImageFile(imageFile: File) {
        Toast.makeText(this, getString(StringIds2.imageSaved), Toast.LENGTH_LONG).show()
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", imageFile)
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "Share image using")
        // Every app in the chooser needs read access to the shared file
        val resInfoList = packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)
        for (info in resInfoList) {
            grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(chooser)
    }

    private fun toggleOverlay(icon: ImageView) {
        if (isAudioRecording) {
            hideOverlay()
            isOverlayShown = false
            icon.setImageResource(DrawableIds.overlayOffIcon)
        } else {
            showOverlay()
            isOverlayShown = true
            icon.setImageResource(DrawableIds.overlayOnIcon)
        }
    }

    private fun applyHighlight() {
        try {
            // Failures such as pausing a recorder that is not recording are logged instead of
            // propagated.
            mediaRecorder?.let { recorder ->
                recorder.pause()
            }
        } catch (e: Exception) {
            Log.e("AudioRecording", "Failed to pause recording", e)
        }
    }

    private fun shareAsTextFile() {
        // When storage permission is missing, it is only requested and the export stops. The file
        // is not written in this call.
        if (!hasStoragePermission()) {
            requestStoragePermissions()
            return
        }
        try {
            val fileName = Html.fromHtml(notes.title, Html.FROM_HTML_MODE_COMPACT).toString() + "\n\n" +
                    g3.a_2.c(notes.notes).toString()
            val file = saveTextFile(fileName)
            Toast.makeText(this, "Text file saved at: ${file.absolutePath}", Toast.LENGTH_LONG).show()
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
            Toast.makeText(this, "Failed to create text file", Toast.LENGTH_SHORT).show()
            Log.e("Share", "Error sharing text file", e)
        }
    }

    private fun onExportPdfClick(popupWindow: PopupWindow) {
        hideKeyboard()
        popupWindow.dismiss()
        // This check keeps a not-yet-loaded note from throwing
        // UninitializedPropertyAccessException on the lateinit field.
        if (this::notes.isInitialized) {
            val titleText = Html.fromHtml(notes.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
            val notesText = g3.a_2.c(notes.notes) as Spannable
            binding.richEditor.setText(notesText, TextView.BufferType.SPANNABLE)
            applySpannableText(titleText, notesText, this)
        } else {
            Toast.makeText(this, getString(StringIds2.noteNotAvailable), Toast.LENGTH_SHORT).show()
        }
    }

    private fun toggleArchived() {
        // The local flag is flipped first, then persisted by note id. The message picked from it
        // matches the new state.
        val Loc = !notes.isArchived
        notes.isArchived = Loc
        noteViewModel.setNoteArchived(notes.id, Loc)
        val locked = if ((Loc)) resources.getText(StringIds2.archivedMessage) else resources.getText(
            StringIds2.unarchivedMessage)
        // The screen closes unless it was opened from a notification. The toast after finish()
        // still shows, because finish() does not end this method.
        if (!intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            finish()
        }
        Toast.makeText(this, locked, Toast.LENGTH_SHORT).show()
    }

    private fun showPopupMenuFor(position: Int, anchorView: View) {
        showPopupMenu2(position, anchorView)
    }

    private fun removeListPrefix() {
        val editText = binding.richEditor
        val editable = (editText.text ?: return)
        val cursor = editText.selectionStart

        // Get current line start and end indices
        val text = editable.toString()
        // lastIndexOf returns -1 when no newline precedes the cursor, so the line starts at 0. For
        // "ab\ncd" with the cursor at 4, lineStart is 3 and lineEnd is 5, giving the line "cd".
        val lineStart = text.lastIndexOf('\n', cursor - 1).takeIf { it >= 0 }?.let { it + 1 } ?: 0
        val lineEnd = text.indexOf('\n', cursor).takeIf { it >= 0 } ?: text.length
        val line = text.substring(lineStart, lineEnd)

        // Regex for any bullet prefix
        val bulletPattern = Regex("^(\\d+\\.\\s*|[a-zA-Z]\\.\\s*|[•✓☘✿ꕤ♥⭐🎀🧿🐾🕒🍒🌸🌷😍🌈➢❖★■○]|\\p{So})\\s*")

        val match = bulletPattern.find(line)
        if (match != null) {
            // The ^ anchor means only the prefix at the start of the line is removed, so "1. milk"
            // becomes "milk".
            val newLine = line.replace(bulletPattern, "")
            // isDirty is true only while the replacement runs and is cleared right after it.
            isDirty = true
            editable.replace(lineStart, lineEnd, newLine)

            // The cursor moves to the end of the shortened line. coerceAtMost keeps it inside the
            // text.
            val newCursor = lineStart + newLine.length
            editText.setSelection(newCursor.coerceAtMost(editable.length))
            isDirty = false
        }
    }

    private fun openAttachmentLink(attachmentLink: String) {
        val file = File(attachmentLink)
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            // The file is sent through the share chooser with an audio MIME type. Read access
            // travels with the intent's URI grant.
            type = "audio/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, "Share audio file"))
    }

    private fun showOptionsLayout(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        binding.toolbarLayout.visibility = View.GONE
        binding.optionsLayout.visibility = View.VISIBLE
    }

    private fun toggleNotePinned() {
        // The new pinned state is written to the in-memory note and stored through
        // setNoteReminder.
        val reminderSet = !notes.isPinned
        notes.isPinned = reminderSet
        noteViewModel.setNoteReminder(notes.id, reminderSet)
        val pinned = if ((reminderSet)) resources.getText(StringIds2.pinnedMessage) else resources.getText(
            StringIds2.unpinnedMessage)
        // This follows the same rule as toggleArchived: it closes unless launched from a
        // notification.
        if (!intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            finish()
        }
        Toast.makeText(this, pinned, Toast.LENGTH_SHORT).show()
    }

    private fun saveTrimmedNoteAndFinish(note: DeletedNote) {
        val noteText = binding.contentEditor.editableText.subSequence(0, minOf(1000, binding.contentEditor.length()))
        // This differs from saveNoteAndFinish only in trimming titleHtml. Leading or trailing
        // whitespace in the generated HTML then neither counts as content for the emptiness check
        // nor gets stored.
        val titleHtml = g3.a_2.h(noteText as Spanned, 1).trim()
        val noteHtml = binding.richEditor.v()
        val lastFontsize = fontSize

        if (titleHtml.isNotEmpty() || noteHtml.isNotEmpty()) {
            val savedTime = getCurrentTime()
            val savedDate = getCurrentDate()
            val savedDay = getCurrentDayName()

            val isLocked = note.isPinned
            val isFavorite = note.isArchived
            val isPrivate = note.isDeleted
            val isTrashed = dateText
            val contentNote = content

            val alignment2 = alignment
            val bullet = bulletType
            val bgPath = backgroundPath
            val audioIncdx = audioSourceIndex
            val tagsId = if (selectedTagIds.isNotEmpty()) {
                selectedTagIds.joinToString(",")
            } else {
                null
            }
            val pdfPaths = if (attachedDocuments.isEmpty()) {
                null
            } else {
                attachedDocuments.joinToString(", ,")
            }

            val audioPaths = if (attachedAudios.isEmpty()) {
                null
            } else {
                attachedAudios.joinToString(", ,")
            }

            val style = note.isLocked
            val isChecked = fontChanged

            val imgPaths = imagePaths
            val attachPaths = attachments

            val wordCount = binding.wordCount.text.toString()

            val updatedNote = note.copy(
                titleHTML = titleHtml,
                notesHTML = noteHtml,
                date = savedDate,
                monthYear = savedDay,
                time = savedTime,
                isPinned = isLocked,
                isArchived = isFavorite,
                isDeleted = isPrivate,
                trash = isTrashed,
                content = contentNote,
                fontSize = lastFontsize,
                alignment = alignment2,
                bulletType = bullet,
                backgroundImageResource = bgPath,
                audioSrcIndex = audioIncdx,
                selectedTagIds = tagsId,
                pdfPaths = pdfPaths,
                audioPaths = audioPaths,
                isLocked = style,
                isFileClose = isChecked,
                imagePaths = imgPaths,
                attachmentPaths = attachPaths,
                wordCount= wordCount
            )

            if (binding.contentEditor.text.toString() != g3.a_2.c(note.titleHTML).toString()
                || binding.titleEditor.text.toString() != g3.a_2.c(note.notesHTML).toString()
            ) {
                noteViewModel.saveNoteListItem(updatedNote, noteId2)
            }

        } else {
            Toast.makeText(this, resources.getString(StringIds2.noteEmpty), Toast.LENGTH_SHORT).show()
        }

        hideKeyboard()
        finish()
        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)
    }

    private fun exportNoteAs(format: String) {
        when (format) {
            "text" -> {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                val html1 =
                    Html.fromHtml(notes.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
                val html2 =
                    g3.a_2.c(notes.notes) as Spannable
                shareIntent.type = "text/plain"
                // The "text" format shares the title and body inline as EXTRA_TEXT and writes no
                // file.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "$html1" + "\n" + html2)
                startActivity(Intent.createChooser(shareIntent, null))
            }

            "txt" -> {
                // Below Android 10, writing the file needs WRITE_EXTERNAL_STORAGE. If it is
                // missing, only the request with code 1005 is made here. From Android 10 on, the
                // check is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1005)
                } else {
                    shareAsTextFile()
                }
            }

            "pdf" -> {
                val titleText = Html.fromHtml(notes.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
                val notesText = g3.a_2.c(notes.notes) as Spannable
                // PDF generation runs on Dispatchers.Default to keep it off the main thread.
                // Errors are switched back to Main because a Toast must be shown there.
                lifecycleScope.launch(
                    Dispatchers.Default) {
                    try {
                        applySpannableText(titleText, notesText, this@NoteDetailActivity)
                    }catch (e: Exception) {
                        withContext(Dispatchers.Main) {

                            Toast.makeText(this@NoteDetailActivity, e.message, Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            }

            "image" -> {

                // Image export uses the same permission rule and request code as the "txt" export.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1005)
                } else {
                    shareScreenshot()
                }
            }
        }
    }

}

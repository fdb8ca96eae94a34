/*
 * An editor screen that keeps a note's formatting, tag and attachment state in fields, and on exit
 * writes that state together with the editors' text back into a note copy. saveNoteAndFinish
 * builds the copy from both editors and these fields, then saves it through the view model only
 * when the visible text differs from the stored text. It always hides the keyboard and closes the
 * screen afterwards. The popup handlers each dismiss their popup first, then either reload the
 * stored note for export or swap the toolbar for the options layout.
 */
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
 * The activity implements every adapter and receiver callback itself, so it can be passed directly
 * wherever one of those listeners is needed.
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
    /**
     * Written unchanged into the saved note's fontSize.
     */
    private var fontSize = 0

    /**
     * Must be assigned before saveNoteAndFinish runs, because reading it while unassigned throws.
     */
    private lateinit var selectedTagIds: ArrayList<String>

    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private val imagePaths: List<String> = arrayListOf()
    private val attachments: List<String> = arrayListOf()

    private lateinit var documentLauncher: ActivityResultLauncher<Intent>
    /**
     * Stored as audioSrcIndex when the note is saved.
     */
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
    /**
     * Saved into the note's trash field, not into a date field.
     */
    private var dateText: String? = null

    /**
     * Callbacks for tapping an attachment link and for each attachment source: camera, document,
     * gallery and video.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)

        fun oncameraclick()
        fun ondocumentclick()
        fun ongalleryclick()
        fun onvideoclick()
    }

    private fun saveNoteAndFinish(note: DeletedNote) {
        // Takes at most the first 1000 characters of the title editor; a 1500-character title
        // keeps characters 0 to 999, and an empty editor gives an empty sequence.
        val noteText = binding.contentEditor.editableText.subSequence(0, minOf(1000, binding.contentEditor.length()))
        val titleHtml = g3.a_2.h(noteText as Spanned, 1)
        val noteHtml = binding.richEditor.v()
        val lastFontsize = fontSize

        // When both the title and the body are empty, nothing is saved; a toast is shown, but the
        // screen still closes below.
        if (titleHtml.isNotEmpty() || noteHtml.isNotEmpty()) {
            val savedTime = getCurrentTime()
            val savedDate = getCurrentDate()
            val savedDay = getCurrentDayName()

            // The pinned, archived, deleted and locked flags are copied from the incoming note
            // into the same-named fields, so they pass through unchanged.
            val isLocked = note.isPinned
            val isFavorite = note.isArchived
            val isPrivate = note.isDeleted
            val isTrashed = dateText
            val contentNote = content

            val alignment2 = alignment
            val bullet = bulletType
            val bgPath = backgroundPath
            val audioIncdx = audioSourceIndex
            // Tag ids are joined with commas, for example ["3","7"] becomes "3,7"; an empty
            // selection is stored as null, not as an empty string.
            val tagsId = if (selectedTagIds.isNotEmpty()) {
                selectedTagIds.joinToString(",")
            } else {
                null
            }
            val pdfPaths = if (attachedDocuments.isEmpty()) {
                null
            } else {
                // Paths are joined with ", ," as the separator, so ["a.pdf","b.pdf"] becomes
                // "a.pdf, ,b.pdf"; an empty list is stored as null.
                attachedDocuments.joinToString(", ,")
            }

            val audioPaths = if (attachedAudios.isEmpty()) {
                null
            } else {
                attachedAudios.joinToString(", ,")
            }

            val style = note.isLocked
            // The fontChanged flag is saved under isFileClose.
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
                || binding.richEditor.text.toString() != g3.a_2.c(note.notesHTML).toString()) {
                // The test compares plain strings, so when the text is unchanged the copy built
                // above is discarded, even if other fields such as tags or alignment have changed.
                noteViewModel.saveNoteListItem(updatedNote, noteId2)
            }

        } else {
            Toast.makeText(this, resources.getString(StringIds2.noteEmpty), Toast.LENGTH_SHORT).show()
        }
        // These steps run on every path, saved or not, and the transition is applied after finish
        // so it replaces the default exit animation.
        hideKeyboard()
        finish()
        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)
    }

    private fun onExportPdfClick(popupWindow: PopupWindow) {
        hideKeyboard()
        popupWindow.dismiss()
        // notes is lateinit, so this check prevents an access exception and shows a toast when the
        // note was never loaded.
        if (this::notes.isInitialized) {
            val titleText = Html.fromHtml(notes.title, Html.FROM_HTML_MODE_COMPACT) as Spannable
            val notesText = g3.a_2.c(notes.notes) as Spannable
            // The rich editor is overwritten with the stored note body before export, so unsaved
            // edits in it are replaced.
            binding.richEditor.setText(notesText, TextView.BufferType.SPANNABLE)
            applySpannableText(titleText, notesText, this)
        } else {
            Toast.makeText(this, getString(StringIds2.noteNotAvailable), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showPopupMenuFor(position: Int, anchorView: View) {
        // Passes the position and anchor straight to showPopupMenu2.
        showPopupMenu2(position, anchorView)
    }

    private fun showOptionsLayout(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        // GONE removes the toolbar from layout entirely, so the options layout takes its place
        // instead of appearing beside it.
        binding.toolbarLayout.visibility = View.GONE
        binding.optionsLayout.visibility = View.VISIBLE
    }

}

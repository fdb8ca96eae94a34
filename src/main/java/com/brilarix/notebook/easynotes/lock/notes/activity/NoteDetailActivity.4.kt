package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.location.Location
import android.media.MediaRecorder
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import app.notes.BulletStyle
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.IconActionAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.StyleAdapter
import app.notes.adapter.TagAdapter
import app.notes.adapter.VideoAdapter
import app.notes.adapter.AttachmentSource
import app.resources.StringIds2
import app.span.FileInfo
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import app.attachment.AttachmentLink
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import java.io.File
import java.util.Calendar

class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var notes: NotesModel? = null
    private var deletedNote: DeletedNote? = null
    private var categoryId: Long = 0L
    private var cursorPosition: Int = 0
    private var isEdited: Boolean = false
    private var imagePath: String? = null
    private var attachmentFile: File? = null
    lateinit var noteTitle: String
    lateinit var noteContent: String
    lateinit var dateText: String
    private var isLocked: Boolean = false
    private var audioPath: String? = null
    private var videoPath: String? = null
    private var appWidgetId: Int = 0
    lateinit var reminderReceiver: ReminderReceiver
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private val REQUEST_CAMERA = 123
    private val REQUEST_GALLERY = 103
    private val REQUEST_DOCUMENT = 105
    private var backgroundPath: String? = "#ffffff"
    private var attachmentList: ArrayList<Any>? = null
    private var attachmentAdapter: IconActionAdapter? = null
    private var noteId: Long = -1
    private var noteId2: Long = 1
    private var audioAdapter: AudioAdapter? = null
    private var documentAdapter: DocumentAdapter? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var documentLauncher: ActivityResultLauncher<Intent>? = null
    private var audioLauncher: ActivityResultLauncher<Intent>? = null
    private var videoLauncher: ActivityResultLauncher<Intent>? = null
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    private var audioSourceIndex: Int = 0
    private var imagePaths: List<String>? = null
    private val defaultFontSize = 101
    private var activeHighlightIndex: Int = -1
    private var textSize: Int = 16
    private var isEmojiShown: Boolean = false
    private var imageAdapter: ImageAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private val galleryRequestCode = 1001
    private val attachedImages: MutableList<Any> = mutableListOf()
    private val attachedVideos: MutableList<Any> = mutableListOf()
    private var isHighlightMode: Boolean = false
    private var attachedDocuments: MutableList<Any> = mutableListOf()
    private var attachedAudios: MutableList<Any> = mutableListOf()
    private var isBoldEnabled: Boolean = false
    private var anchorView: View? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var backgroundSheet: ActivityResultLauncher<Intent>? = null
    private val permissionRequestCode = 1000
    private var textToSpeech: TextToSpeech? = null
    private var isSpeaking: Boolean = true
    private var isSelectionMode: Boolean = true
    private var selectedPosition: Int = -1
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var isKeyboardVisible: Boolean = false
    private var deniedCount: Int = 0
    private var reminderTime2: Long? = null
    private var attachments: List<Any>? = null
    private var isOverlayShown: Boolean = false
    private var popupWindow: PopupWindow? = null
    private var categoryAdapter: AttachmentSource? = null
    private var currentCategory: CategoryModel? = null
    private var categoryList: List<CategoryModel>? = null
    private var tagAdapter: TagAdapter? = null
    private var hasImages: Boolean = false
    private var hasVideos: Boolean = false
    private var hasAudios: Boolean = false
    private var hasDocuments: Boolean = false
    private var isFromPrivate: Boolean = false
    private var isBackgroundShown: Boolean = false
    private var lastSavedTime: Long = 0L
    private val create: Long = 200
    private var isDirty: Boolean = false
    private var isLocked2: Boolean = false
    private var fontChanged: Boolean = false

    private val contentWatcher = object : TextWatcher {
        private var previousText: String = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // The text is copied before the change because onTextChanged only sees the edited
            // text, and the deletion branch needs the removed characters and the old line bounds.
            previousText = s?.toString() ?: ""
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every edit below runs inside this watcher and fires it again, so isDirty blocks
            // re-entry while this method changes the text. Null input is ignored.
            if (!isDirty && s != null) {

                // ✅ Handle FileInfo span protection
                val rte = binding.notesEditText
                val editable = rte.editableText
                val fileInfoSpans = editable.getSpans(0, editable.length, FileInfo::class.java)
                for (span in fileInfoSpans) {
                    val start = editable.getSpanStart(span)
                    val end = editable.getSpanEnd(span)
                    val text = editable.subSequence(start, end).toString()

                    // When anything is inserted and a FileInfo span holds the placeholder string,
                    // the span's text is cut to one space and the span is re-attached to that
                    // single character.
                    if (text.contains(getString(StringIds2.span_placeholder)) && count > 0) {
                        editable.replace(start, end, " ")
                        editable.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                try {
                    // ✅ --- Remove numbered/lettered list if line becomes empty or only number ---
                    if (before > 0 && count == 0) {
                        val deletedStart = start
                        val deletedEnd = start + before
                        // The removed range is read from the snapshot, so it is skipped if the
                        // snapshot is too short for it.
                        if (deletedEnd <= previousText.length) {
                            val deletedText = previousText.substring(deletedStart, deletedEnd)

                            val lineStart =
                                previousText.indexOf('\n', deletedStart).takeIf { it >= 0 }
                                    ?.plus(1) ?: 0
                            val lineEnd =
                                previousText.lastIndexOf('\n', deletedStart).takeIf { it >= 0 }
                                    ?: previousText.length

                            // Only a non-empty range between the two positions is examined.
                            if (lineStart < lineEnd) {
                                val fullLine = previousText.substring(lineStart, lineEnd)

                                val isNumberedLine = Regex("^\\d+[.]\\s.*").containsMatchIn(fullLine)
                                val isLetteredLine = Regex("^[a-zA-Z][.]\\s.*").containsMatchIn(fullLine)

                                if (isNumberedLine || isLetteredLine) {
                                    // isLocked2 is set only for the full-text replacement and is
                                    // cleared right after it. Returning skips the Enter and strike
                                    // handling for this edit.
                                    isLocked2 = true
                                    val updated = formatListNumbering2(editable)
                                    editable.replace(0, editable.length, updated)
                                    isLocked2 = false
                                    return
                                }
                            }

                            if (lineStart >= 0 && lineStart <= previousText.length &&
                                lineEnd <= previousText.length && lineStart < lineEnd
                            ) {
                                val line = previousText.substring(lineStart, lineEnd)
                                val match = Regex("^([a-zA-Z]|\\d+)[.]\\s").find(line)

                                if (match != null) {
                                    val afterPrefix = line.substring(match.range.last + 1)
                                    // The line counts as emptied when only blank text follows the
                                    // prefix, or when the single character left after the prefix
                                    // is the one just deleted, e.g. "2. x" after deleting "x".
                                    val noMoreText =
                                        afterPrefix.isBlank() || (afterPrefix.length == 1 && deletedText == afterPrefix)
                                    if (noMoreText) {
                                        isDirty = true
                                        editable.delete(lineStart, lineEnd)
                                        val fixed = formatListNumbering2(editable)
                                        editable.replace(0, editable.length, fixed)

                                        // The cursor goes to the end of the previous line, kept
                                        // within 0 and the new text length.
                                        rte.setSelection(
                                            (lineStart - 1).coerceAtLeast(0).coerceAtMost(fixed.length)
                                        )
                                        isDirty = false
                                        return
                                    }
                                }

                                // ✅ If a line holding a FileInfo span becomes blank, erase it
                                val rteSpans = editable.getSpans(lineStart, lineEnd, FileInfo::class.java)
                                // A line that holds a FileInfo span but has only whitespace is
                                // removed as a whole.
                                if (rteSpans.isNotEmpty() && line.trim()
                                        .isEmpty()
                                ) {
                                    isDirty = true
                                    editable.delete(lineStart, lineEnd)
                                    isDirty = false
                                    return
                                }
                            }
                        }
                    }

                    // ✅ --- Handle Enter key and general strike cleanup ---
                    val newText = if (start + count <= s.length) s.subSequence(
                        start,
                        start + count
                    ).toString() else null
                    // Enter is recognised when the inserted text is exactly one newline.
                    if (newText == "\n") {
                        val cursorPos = rte.selectionStart
                        val text = editable.toString()
                        val lines = text.split("\n")
                        // The cursor is already past the new newline, so lineIndex counts it. For
                        // "1. a\n" with the cursor at 5, lineIndex is 1 and previousLine is "1.
                        // a".
                        val lineIndex = text.substring(0, cursorPos).count { it == '\n' }

                        if (lineIndex > 0 && lineIndex <= lines.lastIndex) {
                            val previousLine = lines[lineIndex - 1]
                            isDirty = true

                            val spans = editable.getSpans(0, editable.length, FileInfo::class.java)
                            var insideCheckbox = false

                            // ✅ Cursor inside a FileInfo span: start a new FileInfo item instead
                            for (span in spans) {
                                val spanStart = editable.getSpanStart(span)
                                val spanEnd = editable.getSpanEnd(span)
                                // Both bounds are inclusive, so a cursor at either edge of a
                                // FileInfo span counts as inside it.
                                if (spanStart <= cursorPos && spanEnd >= cursorPos) {
                                    // A space plus a newline is inserted, and a fresh unchecked,
                                    // unstruck FileInfo covers only that space, which starts the
                                    // new item.
                                    editable.insert(cursorPos, " \n")
                                    editable.setSpan(
                                        FileInfo(false, false),
                                        cursorPos,
                                        cursorPos + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    rte.setSelection(cursorPos + 1)
                                    insideCheckbox = true
                                    break
                                }
                            }

                            if (!insideCheckbox) {
                                // ✅ Continue the list or bullet of the previous line
                                val match = Regex("^\\d+[.]\\s").find(previousLine)
                                val letterMatch = Regex("^[a-zA-Z][.]\\s").find(previousLine)
                                val bulletMatch =
                                    Regex("^([•✓☘✿ꕤ♥⭐🎀🧿🐾🕒🍒🌸🌷😍🌈➢❖★■○]|\\p{So})\\s").find(
                                        previousLine
                                    )

                                when {
                                    match != null -> {
                                        // "3. " trims to "3.", drops the dot to "3", and gives the
                                        // next line "4. ". If parsing fails, 1 is used.
                                        val number =
                                            match.value.trim().dropLast(1).toIntOrNull()
                                                ?: 1
                                        val newLine = "${number + 1}. "
                                        editable.insert(cursorPos, newLine)
                                        // The whole text is renumbered, so inserting in the middle
                                        // of a list shifts the numbers after it.
                                        val fixed = formatListNumbering2(editable)
                                        editable.replace(0, editable.length, fixed)
                                        // Posting moves the selection after the current change
                                        // pass ends, and it is clamped to the final text length.
                                        rte.post { rte.setSelection((cursorPos + newLine.length).coerceAtMost(rte.text!!.length)) }
                                    }

                                    letterMatch != null -> {
                                        // Upper case is lowered and the next letter is taken: "c.
                                        // " gives "d. ". Both "y" and "z" lead to "b" once
                                        // renumbered, since "z" wraps to "a" first.
                                        val nextLetter =
                                            letterMatch.value.first().lowercaseChar()
                                                .let { if (it in 'a'..'y') it + 1 else 'a' }
                                        val newLine = "$nextLetter. "
                                        editable.insert(cursorPos, newLine)
                                        val fixed = formatListNumbering2(editable)
                                        editable.replace(0, editable.length, fixed)
                                        rte.post { rte.setSelection((cursorPos + newLine.length).coerceAtMost(rte.text!!.length)) }
                                    }

                                    bulletMatch != null -> {
                                        // Bullets are copied as they are plus a space and are not
                                        // renumbered.
                                        val bullet = bulletMatch.groupValues[1] + " "
                                        editable.insert(cursorPos, bullet)
                                        rte.post { rte.setSelection((cursorPos + bullet.length).coerceAtMost(editable.length)) }
                                    }
                                }
                            }

                            isDirty = false
                        }
                    }

                    // ✅ --- Loop over all FileInfo again to apply or remove strikethrough spans ---
                    val allFileInfoSpans = editable.getSpans(0, editable.length, FileInfo::class.java)
                    // Strikes are rebuilt on every edit: each old StrikethroughSpan inside a
                    // FileInfo range is removed and then re-added only when isStrike is set. This
                    // keeps them matched to the current span bounds.
                    for (span in allFileInfoSpans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        // Spans that have been removed from the text report -1 and are skipped.
                        if (spanStart < 0 || spanEnd > editable.length) continue

                        // Remove existing strike
                        val oldStrikes =
                            editable.getSpans(spanStart, spanEnd, StrikethroughSpan::class.java)
                        for (strike in oldStrikes) editable.removeSpan(strike)

                        // Add strike only if needed
                        if (span.isStrike) {
                            editable.setSpan(
                                StrikethroughSpan(),
                                spanStart,
                                spanEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    onVisibilityRefresh()

                } catch (e: Exception) {
                    // Any index error in the steps above is only logged, and the text stays as
                    // that step left it.
                    e.printStackTrace()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}

        // Numbered lines are numbered again from 1 and lettered lines from "a", in text order. "3.
        // x" and "7. y" become "1. x" and "2. y". The counters run across the whole text, so a
        // second list carries on the first one's count.
        fun formatListNumbering2(editable: Spannable): Spannable {
            val textContent = editable.toString()
            val lines = textContent.split("\n").toMutableList()

            // Capture all spans
            val oldSpans = editable.getSpans(0, editable.length, Any::class.java)
            val oldSpanPositions = oldSpans.map {
                Triple(it, editable.getSpanStart(it), editable.getSpanEnd(it))
            }

            var numberIndex = 1  // Start at 1
            var letterIndex = 1  // Start at 1 (a=1)

            for (i in lines.indices) {
                if (Regex("^\\d+[.]\\s.*").containsMatchIn(lines[i])) {
                    lines[i] = "$numberIndex. " + lines[i].replace(Regex("^\\d+[.]\\s"), "")
                    numberIndex++
                } else if (Regex("^[a-zA-Z][.]\\s.*").containsMatchIn(lines[i])) {
                    val content = lines[i].replace(Regex("^[a-zA-Z][.]\\s"), "")
                    // The letter cycles through a to z: the 27th lettered line is "a" again.
                    val letter = ((letterIndex - 1) % 26 + 'a'.code).toChar() // a-z cycle
                    lines[i] = "$letter. $content"
                    letterIndex++
                }
            }

            val newText = lines.joinToString("\n")
            // A new SpannableString is returned. Callers replace the whole editable with it, which
            // moves the cursor, so they reset the selection themselves.
            val fixedEditable = SpannableString(newText)

            // Reapply spans (approximate)
            for ((span, oldStart, oldEnd) in oldSpanPositions) {
                val beforeText = textContent.substring(0, oldStart)
                val prefixLines = beforeText.count { it == '\n' }
                val newStart = newText.split("\n").drop(prefixLines).sumOf { it.length + 1 }
                // Each span keeps its old length. A span that would fall outside the new text is
                // dropped, not shortened.
                val newEnd = newStart + (oldEnd - oldStart)
                if (newStart >= 0 && newEnd <= fixedEditable.length) {
                    fixedEditable.setSpan(
                        span, newStart, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            return fixedEditable
        }
    }
    private val plainTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This watcher applies none of the list or span rules and only refreshes visibility.
            onVisibilityRefresh()
            Log.d("textWatcher", "Text changed content: $s")
        }

        override fun afterTextChanged(s: Editable?) {}
    }
    private var fontStyleHandler: BulletStyle? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var isEditing: Boolean = false
    private var reminderTime: Long = 0L
    private var bottomSheetDialog: BottomSheetDialog? = null
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result can batch several fixes, and each one is forwarded in order.
            for (location in locationResult.locations) {
                onLocationReceived(location)
            }
        }
    }
    private var currentCountry: String = "en"
    private var currentLanguage: String = "English"
    private val attachmentList2: ArrayList<Any> = ArrayList()
    private var isItalicEnabled: Boolean = false
    private var isReminderExpandedFromSaved = false
    private var selectionStart = 0
    private var selectionEnd = 0
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    private var mediaRecorder: MediaRecorder? = null
    private var pendingText: String? = null

    // Maps a repeat option to the Calendar field that is advanced for it
    private fun repeatToCalendarField(value: String?): Int = when (value) {
        "Weekly" -> Calendar.WEEK_OF_YEAR
        "Yearly" -> Calendar.YEAR
        "Monthly" -> Calendar.MONTH
        "Daily" -> Calendar.DAY_OF_YEAR
        else -> Calendar.DAY_OF_YEAR
    }

    private fun onActionViewClick(view: View) {
        performAction()
    }

    // Scrolls the category list to the selected category and shows the popup under the anchor
    private fun showCategoryPopup(recyclerView: RecyclerView, anchor: View) {
        hideKeyboard()
        // If the categories are not loaded yet, the scroll is skipped but the popup is still
        // shown.
        val categories = noteViewModel.getAllCategories().value
        if (categories != null) {
            val selected = currentCategory
            if (selected != null) {
                // The category is matched by id, not by object, so a reloaded list still finds it.
                val index = categories.indexOfFirst { it.id == selected.id }
                if (index != -1) {
                    recyclerView.scrollToPosition(index)
                }
            }
        }
        // The popup opens offset 10 px left of and 20 px below the anchor. Nothing happens if it
        // has not been created.
        popupWindow?.showAsDropDown(anchor, -10, 20)
    }

    interface BackgroundClickListener {
        fun onbackgroundclick(colorValue: String, type: Int)
    }

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }

    interface TextFormatListener {
        fun onfontsizeSeekBarChange(size: Int)
        fun onPickValue(hexColor: String)
        fun onBgPickValue(hexColor: String)
        fun onBoldIconClick(isEnabled: Boolean)
        fun onItalicIconClick(isEnabled: Boolean)
        fun onUnderlineIconClick(isEnabled: Boolean)
        fun onjustifyLeftIconClick(isEnabled: Boolean)
        fun onjustifyCenterIconClick(isEnabled: Boolean)
        fun onjustifyRightIconClick(isEnabled: Boolean)
        fun onPickFontStyle(fontFamily: String, familyid: Int)
    }

    companion object
}

package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import app.dialog.ReminderDialog
import app.link.AttachmentLink
import app.notes.BulletStyle
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.resources.AnimIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.span.FileInfo
import app.span.LinkTaggedSpan
import app.ui.ReminderListener
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.NotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import com.lannetix.are.RichEditText
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var currentValue: String
    private var currentCategory: CategoryModel? = null
    private var selectedPosition = 0
    lateinit var reminderReceiver: ReminderReceiver
    private var isDirty = false
    private var audioAdapter: AudioAdapter? = null
    private var attachmentSheet: ActivityResultLauncher<Intent>? = null
    private lateinit var noteViewModel: NoteViewModel
    private var activeHighlightIndex = 0
    private lateinit var notes: NotesModel
    private var handler: Handler? = null
    private var mediaRecorder: MediaRecorder? = null
    private var isBusy = false
    private var isBack = false
    private val REQUEST_CAMERA: Int
    private var startTime = 0L

    interface TextFormatListener {
        fun onPickValue(colorCode: String?)

        fun onBgPickValue(colorCode: String?)

        fun onPickFontStyle(fontPath: String?, fonturl: Int)

        fun onfontsizeSeekBarChange(value: Int)

        fun onBoldIconClick(isBold: Boolean)

        fun onItalicIconClick(isItalic: Boolean)

        fun onUnderlineIconClick(isUnderline: Boolean)

        fun onjustifyLeftIconClick(isLeftAlign: Boolean)

        fun onjustifyCenterIconClick(isCenterAlign: Boolean)

        fun onjustifyRightIconClick(isRightAlign: Boolean)
    }

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink?)
    }

    private fun openReminderDialog(popupWindow: PopupWindow) {
        // The keyboard is hidden before the dialog opens, so it does not cover the dialog.
        hideKeyboard()
        ReminderDialog(this, noteViewModel, this).setOnNoteUpdated { note -> saveNote(note) }.show()
        popupWindow.dismiss()
    }

    private fun toggleFavorite() {
        // The local model is flipped first, and then the new value is stored by id.
        val isPinned = !notes.isPin()
        notes.setIsPin(isPinned)
        noteViewModel.setNoteFlagD(notes.getId(), isPinned)

        // Determine the correct resource reference
        val toastMessage = if (isPinned) {
            resources.getText(StringIds2.notePinned)
        } else {
            resources.getText(StringIds2.noteUnpinned)
        }

        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
    }

    private fun setFontFromAsset(fontPath: String) {
        // createFromAsset throws if fontPath names no asset.
        val typeface = Typeface.createFromAsset(assets, fontPath)
        binding.notesEditText.typeface = typeface
    }

    private fun hideKeyboard() {
        if (isKeyboardVisible(this)) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The title's window token also stands for the body, since both share the activity
            // window.
            imm.hideSoftInputFromWindow(binding.titleEditText.windowToken, 0)
        }
    }

    companion object

    private fun requestAudioPermissions() {
        // From API 33, audio reads need READ_MEDIA_AUDIO in place of READ_EXTERNAL_STORAGE. Below
        // that, both branches ask for the same pair. showAttachmentOptions runs here only when
        // everything is already granted, and a new grant comes back under REQUEST_CAMERA.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ), REQUEST_CAMERA
                )
            } else {
                showAttachmentOptions()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!hasPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), REQUEST_CAMERA
                )
            } else {
                showAttachmentOptions()
            }
        } else {
            if (!hasPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), REQUEST_CAMERA
                )
            } else {
                showAttachmentOptions()
            }
        }
    }

    private fun shareNoteText(popupWindow: PopupWindow) {
        // Sharing goes ahead if either the title or the body has text. The popup is dismissed in
        // both cases.
        if (binding.titleEditText.text.isNotEmpty() || binding.notesEditText.text!!.isNotEmpty()) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    "${binding.titleEditText.text} \n ${binding.notesEditText.text}"
                )
            }
            startActivity(Intent.createChooser(sendIntent, null))
        } else {
            Toast.makeText(
                this,
                resources.getString(StringIds2.emptyNote),
                Toast.LENGTH_SHORT
            ).show()
        }
        popupWindow.dismiss()
    }

    private fun startVoiceInput() {
        // With no recognition service reported, the intent is aimed at the Google app package. If
        // that app cannot take it, the exception becomes a toast.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            // If there is no Google Speech Service, still try to use Google App

            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Begin Speaking") // Optional prompt
                intent.setPackage("com.google.android.googlequicksearchbox")

                // Try to start the intent
                startActivityForResult(intent, REQUEST_CAMERA)
            } catch (e: Exception) {
                // If this also fails, show an error message
                Toast.makeText(
                    this,
                    getString(StringIds2.speechNotSupported),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Begin Speaking") // Optional prompt
            // The speech result comes back under REQUEST_CAMERA, the same code the permission
            // requests use.
            startActivityForResult(
                intent,
                REQUEST_CAMERA
            )
        }
    }

    private fun openWidgetFromNote(popupWindow: PopupWindow) {
        val noteId = notes.getId()
        val intent = Intent(this, WidgetActivity::class.java)
        intent.putExtra("ISFROMNOTEDETAIL", true)
        // The id goes as a String under "VALUE", next to the ISFROMNOTEDETAIL flag.
        intent.putExtra("VALUE", noteId.toString())
        startActivity(intent)
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
        popupWindow.dismiss()
    }

    private fun toggleNoteLock(popupWindow: PopupWindow) {
        // An empty PIN means none is set. The note is not locked here; the PIN setup screen opens
        // instead.
        if (AppUtils.getPin() == "") {
            // No PIN set yet, open the PIN setup screen first
            val intent = Intent(this, NotesPinLockActivity::class.java)
            getPinLockLauncher().launch(intent)
            overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
        } else {
            applyNoteLock(!notes.isLocked())
        }
        popupWindow.dismiss()
    }

    private fun clearBusyFlag() {
        isBusy = false
    }

    private fun insertListPrefix(prefix: String) {
        val et: RichEditText = binding.notesEditText
        val text = et.text ?: return
        val cur = et.selectionStart

        val full = text.toString()
        // Start of the cursor's line. In "ab\ncd" with the cursor at 4, lastIndexOf('\n', 3) is 2,
        // so lineStart is 3 and lineEnd is 5, giving "cd". On the first line, or with the cursor
        // at 0, the search gives -1 and lineStart is 0.
        val lineStart = full.lastIndexOf('\n', cur - 1).takeIf { it >= 0 }?.plus(1) ?: 0
        val nextNl = full.indexOf('\n', cur).takeIf { it >= 0 }
        val lineEnd = nextNl ?: full.length
        val lineText = full.substring(lineStart, lineEnd)

        // Preserve any spans in the line except Link ones
        val otherSpans = text.getSpans(lineStart, lineEnd, Any::class.java)
            .filter { it !is FileInfo }

        // Check if link spans are present
        val hasLinks = text.getSpans(lineStart, lineEnd, FileInfo::class.java).isNotEmpty()

        // Regex to remove existing prefixes (digits, letters, symbols, emojis)
        val prefixRegex = Regex(
            "^(\\d+\\.\\s*|[a-zA-Z]\\.\\s*|[\u2022\u2713\u2618\u273f\ua564\ud83e\udd0e\u2b50\ud83c\udf80\ud83e\uddff\ud83d\udc3e\ud83d\udd52\ud83c\udf52\ud83c\udf38\ud83c\udf37\ud83d\ude0d\ud83c\udf08\u27a2\u2756\u2605\u25a0\u25cb]|\\p{So})\\s*"
        )


        // The ^ anchor strips only one leading marker and the spaces after it. "1.  milk" becomes
        // "milk", so switching styles never stacks two prefixes.
        val trimmedLine = lineText.replace(prefixRegex, "")

        // Remove link spans
        if (hasLinks) {
            text.getSpans(lineStart, lineEnd, FileInfo::class.java).forEach {
                text.removeSpan(it)
            }
        }

        // New prefix line
        val base = when (prefix) {
            "1." -> "1. "
            "a." -> "a. "
            else -> "$prefix "  // bullets with space
        }
        val newLine = "$base$trimmedLine"

        // Mark dirty and replace text
        isDirty = true
        // Any text watcher called synchronously by this replace sees isDirty as true. The flag is
        // cleared again before returning.
        text.replace(lineStart, lineEnd, newLine)

        // Reapply other non-link spans
        val newLen = newLine.length
        otherSpans.forEach { span ->
            val flags = text.getSpanFlags(span)
            // Each kept span is stretched over the whole rewritten line, prefix included, keeping
            // its original flags.
            text.setSpan(span, lineStart, lineStart + newLen, flags)
        }

        // Adjust selection to end of newLine
        val newCursor = (lineStart + newLine.length).coerceAtMost(text.length)
        // Capped at the text length so setSelection cannot go past the end.
        et.setSelection(newCursor)
        isDirty = false
    }

    private fun findSelectedBullet(bulletList: MutableList<BulletStyle>): BulletStyle? {
        // Returns null when no item's bulletChar matches the stored value.
        val selectedBulletChar: String? = getSharedPreferences("NotePrefs", MODE_PRIVATE)
            .getString("selected_bullet_char", null)
        for (item in bulletList) {
            if (item.bulletChar == selectedBulletChar) {
                return item
            }
        }
        return null
    }

    private fun showDeleteOrRestoreDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.archiveDialog)
        dialog.show()
        val btnNo = dialog.findViewById<TextView>(ResourceIds.noButton)
        val btnYes = dialog.findViewById<TextView>(ResourceIds.yesButton)
        val btnOption1 = dialog.findViewById<TextView>(ResourceIds.dialogTitle)
        val btnOption2 = dialog.findViewById<TextView>(ResourceIds.dialogMessage)
        // This is the same view as btnYes, so the confirm button's label follows the archive or
        // unarchive action.
        val btnOption3 = dialog.findViewById<TextView>(ResourceIds.yesButton)

        if(notes.isArchived()){
            btnOption1.setText(resources.getText(StringIds2.unarchive))
            btnOption3.setText(resources.getText(StringIds2.unarchive))
            btnOption2.setText(resources.getText(StringIds2.unarchiveMessage))
        }else {
            btnOption1.setText(resources.getText(StringIds2.archive))
            btnOption3.setText(resources.getText(StringIds2.archive))
            btnOption2.setText(resources.getText(StringIds2.archiveMessage))
        }

        btnYes.setOnClickListener { v: View? ->
            toggleArchived()
            dialog.dismiss()
        }

        btnNo.setOnClickListener { v: View? -> dialog.dismiss() }
    }


    private fun resumeAudioRecording() {
        try {
            // MediaRecorder.resume throws IllegalStateException unless recording is paused. That
            // case is only logged.
            mediaRecorder?.resume()
        } catch (e: Exception) {
            Log.e("AudioRecording", "Failed to resume recording", e)
        }
    }

    private fun requestStoragePermissions() {
        // From Android 10 on, nothing is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1005
            )
        }
    }

    private fun insertLink(url: String, attachmentLink: AttachmentLink?) {
        if (TextUtils.isEmpty(url)) return

        val cleanUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "http://$url"
        }

        val editor: Editable? = attachmentLink?.getTextView()?.getEditableText()
        val origStart: Int? = attachmentLink?.getTextView()?.getSelectionStart()
        val origEnd: Int? = attachmentLink?.getTextView()?.getSelectionEnd()

        var startIndex: Int? = origStart
        var endIndex: Int? = origEnd

        // With no selection, insert the URL itself after a space
        if (origStart == origEnd) {
            editor?.insert(origStart!!, " ")
            if (origStart != null) {
                editor?.insert(origStart + 1, cleanUrl)
                startIndex = origStart + 1
                endIndex = startIndex + cleanUrl.length
            }
        }

        // With a selection, no text is inserted and the selected text itself becomes the link.
        if (startIndex != null && endIndex != null) {
            attachmentLink?.setSpan(LinkTaggedSpan(cleanUrl), startIndex, endIndex)
        }

        // Without LinkMovementMethod, taps on the span are not passed to the link.
        attachmentLink?.getTextView()?.setMovementMethod(LinkMovementMethod.getInstance())
    }


    // Save bitmap to a location
    private fun saveScreenshot(bitmap: Bitmap): File {
        // From Android 10 the app-specific directory needs no storage permission. Below that, the
        // public Pictures folder needs the permissions that requestStoragePermissions asks for on
        // those versions.
        val directory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For Android 10+, use app-specific directory
            File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Screenshots"
            )
        } else {
            // For older versions, use public directory
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots"
            )
        }

        if (!directory.exists()) {
            directory.mkdirs()
        }

        // Names use the current millisecond, so two saves in the same millisecond write to the
        // same file.
        val fileName = "screenshot_${System.currentTimeMillis()}.png"
        val file = File(directory, fileName)

        return try {
            // PNG is lossless, so the quality value of 100 has no effect. Throwing inside use
            // still closes the stream before the catch below.
            FileOutputStream(file).use { out ->
                val success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                if (!success) {
                    throw IOException("Failed to compress bitmap")
                }
            }

            // Notify gallery about the new image
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                arrayOf("image/png"),
                null
            )

            file
        } catch (e: Exception) {
            Log.e("Screenshot", "Failed to save screenshot", e)
            // Every failure, including a failed compress, reaches the caller as an IOException. A
            // File is returned only after a complete write.
            throw IOException("Failed to save screenshot: ${e.message}", e)
        }
    }

    private fun cancelReminder(note: NotesModel) {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderReceiver::class.java)
        intent.putExtra("remindernoteId", note.getId())

        // Parse reminder time to milliseconds
        val reminderTime = note.getReminderTime()
        // A missing or unparseable time falls back to 0, which gives the same request code as any
        // whole-minute time.
        val timeInMillis = if (reminderTime != null) {
            try {
                val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
                val date = sdf.parse(reminderTime)
                date?.time ?: 0L
            } catch (e: Exception) {
                0L
            }
        } else {
            0L
        }

        // Request code derived from the note id and the reminder time
        val uniqueRequestCode = (note.getId() * 1000 + timeInMillis % 1000).toInt()

        // Extras are not part of PendingIntent matching, so only this request code and the
        // ReminderReceiver target pick out the alarm. "hh:mm a" parses to whole minutes, so
        // timeInMillis % 1000 is 0 and the code works out to id * 1000; for note id 7 it is 7000.
        // With FLAG_NO_CREATE, the result is null when no such alarm is pending.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            uniqueRequestCode,
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            // Both the alarm and the PendingIntent are cancelled, so a later FLAG_NO_CREATE lookup
            // for this note returns null.
            pendingIntent.cancel()
            Log.d("Reminder", "Reminder cancelled for noteId: ${note.getId()}, requestCode: $uniqueRequestCode")
        } else {
            Log.d("Reminder", "No matching PendingIntent found for cancellation")
        }
    }

}

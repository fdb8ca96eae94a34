package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import model.Note
import app.notes.NoteViewModel
import app.notes.ReminderModel
import app.notes.BulletStyle
import com.brilarix.notebook.easynotes.lock.notes.activity.AttachmentAdapter
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import links.AttachmentLink
import java.io.File
import java.util.Locale

/**
 * Note editor screen. It saves edits back to the note, refreshes any home widget showing it, and
 * manages audio popups, reminders, trash and text-to-speech.
 */
class NoteDetailActivity : BaseActivity(),
    ReminderListener, DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    private var noteId2: Long = 0
    private var fontSize: Int = 0
    private val defaultFontSize =0

    private var editing = false
    private var dateText: String? = null
    private var reminderTime: Long = 0
    private lateinit var selectedTagIds: ArrayList<String>

    private var deniedCount = 0


    private var documentAdapter: DocumentAdapter? = null

    private var attachmentPaths: List<String>? = null
    private var documentPaths: List<String>? = null
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var activeHighlightIndex = 0
    private lateinit var notes: Note


    private var pendingText: String? = null

    private var attachmentFile: File? = null

    lateinit var titleText: String
    lateinit var contentText: String
    lateinit var reminderReceiver: ReminderReceiver
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private var startTime: Long = 0
    private var adapter: AudioAdapter? = null
    private var attachmentAdapter: AttachmentAdapter? = null
    private var timeText: String? = null
    private var handler: Handler? = null
    private lateinit var textToSpeech: TextToSpeech
    private val defaultColorIndex = 0
    private var selectedBackground: String = ""
    private var textStyle = 0
    private var textAlignment = 0
    private var highlightColor = 0
    private var listMode = false
    private val attachedImages: MutableList<String> = ArrayList()
    private val attachedVideos: MutableList<String> = ArrayList()
    private var attachedDocuments: List<String> = ArrayList()
    private var attachedAudios: List<String> = ArrayList()

    /**
     * Callbacks from the formatting controls to the editor. Each alignment and style call passes
     * whether it was switched on.
     */
    interface TextFormatListener {
        fun onPickValue(value: String)
        fun onBgPickValue(value: String)
        fun onPickFontStyle(str: String, position: Int)
        fun onfontsizeSeekBarChange(fontSize: Int)


        fun onBoldIconClick(enabled: Boolean)
        fun onItalicIconClick(enabled: Boolean)
        fun onUnderlineIconClick(enabled: Boolean)
        fun onjustifyLeftIconClick(enabled: Boolean)
        fun onjustifyCenterIconClick(enabled: Boolean)
        fun onjustifyRightIconClick(enabled: Boolean)

    }

    /**
     * Receives the chosen background path and its position in the picker.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(path:String, position: Int)
    }

    /**
     * Callbacks for the attachment sources the editor can add from.
     */
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun ondocumentclick()
        fun oncameraclick()
        fun onvideoclick()
        fun onattachmentlinkclick(attachment: AttachmentLink)
    }

    companion object

    /**
     * Reports whether easynotes.db holds at least one row in notes. It returns false when the
     * file, the table or the rows are missing, and on any error.
     */
    private fun Context.hasSavedNotes(): Boolean {
        val dbFile = this.getDatabasePath("easynotes.db")
        Log.d("DatabaseCheck", "Checking database at: ${dbFile.absolutePath}")

        if (!dbFile.exists()) {
            Log.d("DatabaseCheck", "Database file doesn't exist")
            return false
        }

        return try {
            // The database is opened read-only, so this check never creates or alters it.
            val db = SQLiteDatabase.openDatabase(
                dbFile.path,
                null,
                SQLiteDatabase.OPEN_READONLY
            )

            // Check if 'notes' table exists
            val tableExistsCursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name='notes'",
                null
            )
            val tableExists = tableExistsCursor.count > 0
            tableExistsCursor.close()

            // The table is checked first because COUNT(*) on a missing table would throw.
            if (!tableExists) {
                Log.d("DatabaseCheck", "Database exists but 'notes' table doesn't exist")
                db.close()
                return false
            }

            // Count rows in 'notes' table
            val cursor = db.rawQuery("SELECT COUNT(*) FROM notes", null)
            var hasNotes = false
            if (cursor.moveToFirst()) {
                val count = cursor.getInt(0)
                hasNotes = count > 0
            }
            cursor.close()
            db.close()

            Log.d("DatabaseCheck", "Database exists with notes: $hasNotes")
            hasNotes
        }  catch (e: Exception) {
            Log.e("DatabaseCheck", "Error checking database", e)
            false
        }
    }

    private fun saveNote(existingNote: Note?) {


        // Without a note to update there is nothing to save, so the screen closes after the toast.
        if (existingNote == null) {
            Toast.makeText(this, "Invalid note data", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        // Only the first 1000 characters of the body are converted and saved. A 1500-character
        // note keeps characters 0 to 999 and drops the rest.
        val rawContent = HtmlCompat.toHtml(binding.noteContent.editableText.subSequence(0, minOf(1000, binding.noteContent.length())) as Spanned, HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
            .trim()
        val rawTitle = binding.noteTitle.getHtml().trim()

        // Strip HTML to check if content & title are visually empty
        val plainContent = HtmlCompat.fromHtml(rawContent, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        val plainTitle = HtmlCompat.fromHtml(rawTitle, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

        val isContentEmpty = plainContent.isBlank()
        val isTitleEmpty = plainTitle.isBlank()

        // Title and body are checked as plain text, so markup with no visible text counts as
        // empty. An empty note is deleted and the screen closes without the ad or any widget
        // refresh.
        if (isContentEmpty && isTitleEmpty) {
            Toast.makeText(this, getString(StringIds2.emptyNoteDiscarded), Toast.LENGTH_SHORT).show()
            noteViewModel.deleteNote(existingNote)

            finish()
            overridePendingTransition(AnimIds.closeEnter,
                AnimIds.closeExit)
            return
        }



        val notesText = binding.noteText.text.toString().trim()

        val categoryString = if (attachedAudios.isNotEmpty()) {
            // Audio and document paths are joined with ", ,", unlike tags which use ",". Readers
            // must split on the same separator. Empty lists are stored as null, not "".
            attachedAudios.joinToString(", ,")
        } else {
            null
        }
        val linksString = if (attachedDocuments.isNotEmpty()) {
            attachedDocuments.joinToString(", ,")
        } else {
            null
        }

        val tagsString = if (selectedTagIds.isNotEmpty()) {
            selectedTagIds.joinToString(",")
        } else {
            null
        }

        val attachmentString =attachedImages
        val videoString =attachedVideos
        val currentDay = getCurrentDayName()
        val time = now()


        val isNightModeActive = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        val savedFgColor = AppUtils.setPreferences(this)
        val whiteColor = Color.parseColor("#222222")
        val defaultFg = ContextCompat.getColor(this, ColorIds.defaultTextColor)
        // In night mode the saved text colour is ignored and #222222 is always used.
        val fgColor = if (!isNightModeActive) (savedFgColor ?: defaultFg) else whiteColor
        // While editing, the chosen background wins. Otherwise an existing background is kept, and
        // only a note without one gets the derived colour.
        val bgcolorhex = if (editing) {
            selectedBackground
        } else {
            if (notes.background.isNotEmpty()) {
                notes.background
            } else {
                // This masks off alpha to give a six-digit hex. For example, fgColor 0xFF222222
                // becomes "#222222". When applyEditorColors() is false, the background is stored
                // as "".
                val hexBg = String.format("#%06X", 0xFFFFFF and fgColor)
                if (applyEditorColors()) hexBg else ""
            }
        }

        // This local shadows the field, so the field itself is untouched here.
        val fontSize = fontSize.toInt()

        // A note that is already private stays private. The intent extra can set the flag but
        // never clear it.
        val isPrivate = intent.getBooleanExtra("isFromPrivate", false) || existingNote.isPrivate


        val cleanedTitle = rawTitle
        val cleanedContent = rawContent

        val updatedNote = existingNote.copy(
            content = cleanedContent,
            title = cleanedTitle,
            date = getDate(),
            day = currentDay,
            time = getTime2(),
            isPinned = existingNote.isPinned,
            isStarred = existingNote.isStarred,
            isLocked = existingNote.isLocked,
            dateText = dateText,
            timeText = timeText,
            fontSize = fontSize,
            textStyle = textStyle,
            textAlignment = textAlignment,
            background = bgcolorhex,
            highlightColor = highlightColor,
            tags = tagsString,
            recordAudio = categoryString,
            document = linksString,
            isArchived = existingNote.isArchived,
            isPrivate = isPrivate,
            images = attachmentString,
            videos = videoString,
            plainText = notesText,
            noteType = existingNote.noteType,
            listMode = listMode,
            modifiedTime = time
        )




        val titleChanged = (existingNote.title?.trim() != updatedNote.title?.trim())
        val noteChanged = (existingNote.content?.trim() != updatedNote.content?.trim())
        val dateChanged = (existingNote.date?.trim() != updatedNote.date?.trim())
        // From here on, each flag compares the field in its own expression, not the one its name
        // points to. timeChanged compares fontFamily, isFontFamilyChanged compares fontSize, and
        // so on. Each log message below names the field that is actually compared.
        val timeChanged = (existingNote.fontFamily != updatedNote.fontFamily)
        val isFontFamilyChanged = (existingNote.fontSize != updatedNote.fontSize)
        val isFontSizeChanged = (existingNote.textColor != updatedNote.textColor)
        val isTextColorChanged = (existingNote.background?.trim() != updatedNote.background?.trim())
        val isBackgroundColorChanged = (existingNote.category != updatedNote.category)
        val isTagChanged = (existingNote.tags != updatedNote.tags)
        val isRecordChanged = (existingNote.recordAudio != updatedNote.recordAudio)
        val isAttachmnetChanged = (existingNote.document != updatedNote.document)
        val isPrivateChanged = (existingNote.isPrivate != updatedNote.isPrivate)

        val incomingB = existingNote.images
        val updatedB = updatedNote.images
        val isimgAttachmentChanged = !isSameAttachmentList(incomingB, updatedB)
        val incomingE = existingNote.videos
        val updatedE = updatedNote.videos

        val isvideoChanged = !isSameAttachmentList(incomingE, updatedE)

        val isLocationChanged = (existingNote.location?.trim() != updatedNote.location?.trim())

        // Missing texts count as empty here; the date is compared untrimmed
        val hasActualChanges =
            (existingNote.title?.trim() ?: "") != (updatedNote.title?.trim() ?: "") ||
                    (existingNote.content?.trim() ?: "") != (updatedNote.content?.trim() ?: "") ||
                    timeChanged ||
                    (existingNote.date ?: "") != (updatedNote.date ?: "") ||
                    isFontFamilyChanged || isFontSizeChanged ||
                    (existingNote.background?.trim() ?: "") != (updatedNote.background?.trim() ?: "") ||
                    isBackgroundColorChanged || isTagChanged || isRecordChanged || isAttachmnetChanged ||
                    isPrivateChanged || isimgAttachmentChanged || isvideoChanged ||
                    (existingNote.location?.trim() ?: "") != (updatedNote.location?.trim() ?: "")

        if (hasActualChanges) {
            if (titleChanged) {
                Log.d("NoteSave", "Title changed.")
            }

            if (noteChanged) {
                Log.d("NoteSave", "Notes changed.")
            }

            if (dateChanged) {
                Log.d("NoteSave", "Date changed.")
            }


            if (timeChanged) {
                Log.d("NoteSave", "Font family changed.")
            }


            if (isFontFamilyChanged) {
                Log.d("NoteSave", "Font size changed.")
            }

            if (isFontSizeChanged) {
                Log.d("NoteSave", "Text color changed.")
            }

            if (isTextColorChanged) {
                Log.d("NoteSave", "Background changed.")
            }

            if (isBackgroundColorChanged) {
                Log.d("NoteSave", "Category changed.")
            }

            if (isTagChanged) {
                Log.d("NoteSave", "Tags changed.")
            }

            if (isRecordChanged) {
                Log.d("NoteSave", "Record audio changed.")
            }

            if (isAttachmnetChanged) {
                Log.d("NoteSave", "Document changed.")
            }
            if (isPrivateChanged) {
                Log.d("NoteSave", "Private status changed.")
            }

            if (isimgAttachmentChanged) {
                Log.d("NoteSave", "Image changed. $isimgAttachmentChanged")
            }
            if (isvideoChanged) {
                Log.d("NoteSave", "Video changed.$isvideoChanged")
            }

            if (isLocationChanged) {
                Log.d("NoteSave", "Location changed.")
            }


            noteViewModel.updateNote(updatedNote, noteId2)

            // Refresh the widget(s) after the database update.

            val widgets = MySharedPreferences.getWidgetsArrayList(this) // Re-fetch the updated widgets

            // Find the specific widget associated with this note and update it
            val matchingWidgets = widgets.filter { it.noteId == existingNote.id }
            // Each matching widget's cached title, content and date are overwritten before the
            // list is saved back, so the widget shows the saved text even before the broadcast
            // arrives.
            for (widget in matchingWidgets) {
                widget.noteId = updatedNote.id // Ensure the note ID is updated
                widget.title = updatedNote.title
                widget.content = updatedNote.content
                val dateMillis = parseDateToMillis(updatedNote.date)
                widget.dateMillis = dateMillis!!
            }

            // Save the updated widget info list back to SharedPreferences
            MySharedPreferences.saveWidgetsArrayList(this, widgets)

            // Now, send a broadcast to update the UI of the widget
            val updateWidgetIntent =
                Intent(this, CalenderL1::class.java).apply {
                    action = "com.brilarix.notebook.easynotes.lock.notes.widget.UPDATE_WIDGET_ACTION"
                    // copy() leaves id unchanged, so this lookup by existingNote.id still finds a
                    // widget updated above. If no widget shows this note, -1 is sent.
                    val appWidgetIds =
                        widgets.firstOrNull { it.noteId == existingNote.id }?.appWidgetId ?: -1
                    putExtra("appWidgetId", appWidgetIds)
                    putExtra("isLocked", existingNote.isLocked)
                    // This lets the broadcast reach the widget receiver even when the app package
                    // is in the stopped state.
                    addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                }
            sendBroadcast(updateWidgetIntent)
        } else {
            Log.d("NoteSave", "No fields have changed.")
        }



        // For overlay notes, the overlay setting is turned on and the overlay shown on every save,
        // whether or not anything changed.
        if(existingNote.isOverlayNote){

            val isPrefs=true

            AppUtils.setOverlayEnabled(isPrefs)
            showOverlay()


        }

        // Determine whether the screen was opened from a widget
        val incomingIntent = intent
        val isFromWidget = incomingIntent.getBooleanExtra("fromWidget", false)
        // Playback is stopped before the ad so audio does not keep playing behind it or after the
        // screen closes.
        adapter?.stopPlayer()





        // Leaving the screen happens only inside the ad callback. refreshNoteState runs first,
        // then the screen either opens HomeActivity (widget launch) or finishes.
        AdsManager.instance.showInterstitialNotesWithCallback(this,true,object : AdManager.OnAdActionListener{
            override fun onCallBack() {

                refreshNoteState()

                if(isFromWidget){

                    // If from widget, go to HomeActivity instead of finishing
                    val intent = Intent(this@NoteDetailActivity, HomeActivity::class.java)
                    startActivity(intent)
                }else{
                    finish()
                }
                overridePendingTransition(AnimIds.closeEnter,
                    AnimIds.closeExit)
            }
        })



    }

    private fun showAudioOptionsPopup(position: Int, anchor: View) {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(XmlIds.audioOptionsPopup, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isOutsideTouchable = true
        // A focusable popup takes key events, so Back and outside touches dismiss it.
        popupWindow.isFocusable = true
        // The popup is placed below the anchor, aligned to its end and shifted 16 px left.
        popupWindow.showAsDropDown(anchor, -16, 0, Gravity.END)
        popupView.findViewById<RelativeLayout>(ResourceIds.popupOpen).setOnClickListener {
            popupWindow.dismiss()
            // position indexes attachedAudios and must stay within its bounds.
            openAudioFile(attachedAudios[position])
        }
        popupView.findViewById<RelativeLayout>(ResourceIds.popupLink).setOnClickListener { view ->
            onLinkMenuItemClick(popupWindow, this, position, view)
        }
        popupView.findViewById<RelativeLayout>(ResourceIds.popupRepeat).setOnClickListener { view ->
            onRepeatMenuItemClick(popupWindow, this, position, view)
        }
        // The hidden option is never offered from this popup.
        popupView.findViewById<RelativeLayout>(ResourceIds.popupHidden).visibility = View.GONE
    }

    private fun showMoveToTrashDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.trashDialog)
        dialog.show()
        val cancelButton = dialog.findViewById<TextView>(ResourceIds.dialogCancel)
        val confirmButton = dialog.findViewById<TextView>(ResourceIds.dialogConfirm)
        cancelButton.setOnClickListener { dialog.dismiss() }
        // The dialog stays open until cancel, or until moveNoteToTrash handles it.
        confirmButton.setOnClickListener { view -> moveNoteToTrash(this, dialog, view) }
    }

    private fun cancelReminderAlarm(reminder: ReminderModel) {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderReceiver::class.java).apply {
            putExtra("remindernoteId", reminder.noteId)
            putExtra("reminderId", reminder.reminderId)
        }
        // This request code and the Intent must match the ones used when the alarm was scheduled,
        // or FLAG_NO_CREATE returns null and nothing is cancelled. Extras take no part in
        // PendingIntent matching.
        val requestCode = reminder.reminderId.hashCode()
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent) // Cancel any pending alarm for this reminderId
            pendingIntent.cancel()
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The notification is cancelled by the same id as the request code, so it has to have
            // been posted with reminderId.hashCode().
            notificationManager.cancel(requestCode) // Dismiss notification by unique ID

            Log.d("jvvvvv", "Cancelled alarm for reminder ${reminder.reminderId}")
        } else {
            Log.d("jvvvvv", "No alarm found for reminder ${reminder.reminderId}")
        }
    }

    private fun isFirstReminder(): Boolean {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        // This is true when the key was never written, so a fresh install counts as the first
        // reminder.
        return prefs.getBoolean("is_first_reminder", true)
    }

    private fun saveBulletChar(bulletStyle: BulletStyle?) {
        val prefs = getSharedPreferences("NotePrefs", Context.MODE_PRIVATE)
        // A null style stores null, which SharedPreferences treats as removing the key.
        prefs.edit().putString("selected_bullet_char", bulletStyle?.symbol).apply()
    }

    private var currentLanguage = ""
    private var currentLanguageName = ""

    private fun setTtsLanguage() {
        val locale = Locale(currentLanguage)
        val langResult = textToSpeech.setLanguage(locale)

        // Only the two failure codes are singled out. Every other result, including the available
        // and country-variant codes, is reported as set.
        when (langResult) {
            TextToSpeech.LANG_NOT_SUPPORTED -> {
                // Language is not supported
                Toast.makeText(
                    this@NoteDetailActivity,
                    "$currentLanguageName is not supported",
                    Toast.LENGTH_SHORT
                ).show()
            }

            TextToSpeech.LANG_MISSING_DATA -> {
                // Language data is missing
                Toast.makeText(
                    this@NoteDetailActivity,
                    "Language data is missing for $currentLanguageName",
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                // Language is supported and available
                Toast.makeText(
                    this@NoteDetailActivity,
                    "$currentLanguageName is now set for TTS",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }

    private fun hasHardKeyboard(): Boolean {
        // Any keyboard type other than none counts, including 12-key pads.
        return resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
    }

}

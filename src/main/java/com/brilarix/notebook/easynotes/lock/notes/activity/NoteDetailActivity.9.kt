/*
 * Holds the state of a note-editing screen, declares the callback contracts its formatting,
 * background and attachment pickers report through, and cancels reminder alarms. To cancel a
 * reminder, the code rebuilds the broadcast intent aimed at ReminderReceiver. It then finds the
 * matching PendingIntent without creating one. If that exists, it cancels the alarm, the
 * PendingIntent and the notification, all keyed by the same integer derived from the reminder id.
 */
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
 * By implementing these adapter and receiver listener interfaces, the activity itself can be
 * passed as the callback target for reminders, document, audio, image and video deletions, and
 * network state changes.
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
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException, so assignment must come before any use.
     */
    private lateinit var selectedTagIds: ArrayList<String>

    private var deniedCount = 0


    private var documentAdapter: DocumentAdapter? = null

    private var attachmentPaths: List<String>? = null
    private var documentPaths: List<String>? = null
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var activeHighlightIndex = 0
    /**
     * Same lateinit rule: the note must be assigned before any code reads it.
     */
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
    /**
     * Images and videos are kept in fixed mutable lists that are changed in place, while documents
     * and audios below are read-only lists that can only be replaced as a whole.
     */
    private val attachedImages: MutableList<String> = ArrayList()
    private val attachedVideos: MutableList<String> = ArrayList()
    private var attachedDocuments: List<String> = ArrayList()
    private var attachedAudios: List<String> = ArrayList()

    /**
     * Callbacks for formatting choices: colour and background values, font style with its list
     * position, font size, and on/off toggles for bold, italic, underline and the three
     * alignments.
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
     * Reports a chosen background by its path and its position in the list.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(path:String, position: Int)
    }

    /**
     * Reports which attachment source was picked, or which existing attachment link was tapped.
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
     * Only cancels something if an identical PendingIntent is still registered, so calling it for
     * a reminder with no alarm has no effect beyond a log line.
     */
    private fun cancelReminderAlarm(reminder: ReminderModel) {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderReceiver::class.java).apply {
            putExtra("remindernoteId", reminder.noteId)
            putExtra("reminderId", reminder.reminderId)
        }
        // Must match the request code used when the alarm was scheduled. PendingIntent matching
        // compares request code and intent target but not extras, so this value is what singles
        // out the reminder.
        val requestCode = reminder.reminderId.hashCode()
        // FLAG_NO_CREATE makes this return null instead of creating a new PendingIntent when none
        // matches.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent) // Cancel any pending alarm for this reminderId
            // Cancelling the PendingIntent itself as well means a later lookup for this reminder
            // with FLAG_NO_CREATE returns null.
            pendingIntent.cancel()
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(requestCode) // Dismiss notification by unique ID

            Log.d("jvvvvv", "Cancelled alarm for reminder ${reminder.reminderId}")
        } else {
            // Reached when the alarm was never set or was already cancelled. Any notification with
            // this id is then left as it is.
            Log.d("jvvvvv", "No alarm found for reminder ${reminder.reminderId}")
        }
    }

    private var currentLanguage = ""
    private var currentLanguageName = ""

}

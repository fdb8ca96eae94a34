/*
 * Declares an activity that receives callbacks for reminders, per-type attachment deletion, video
 * item actions and network changes. It keeps the state of one note: its model, text, formatting
 * values, label, category and media paths. Most fields are lateinit, so each must be assigned
 * before its first read, or Kotlin throws UninitializedPropertyAccessException. The nullable and
 * defaulted fields can be read at any time.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import app.resources.ColorIds
import app.resources.DrawableIds
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import d.c_2
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Locale
import attachment.AttachmentLink

/**
 * Extends BaseActivity and implements six listener interfaces, so this activity itself can be
 * passed wherever any of those listeners is expected.
 */
class NoteDetailActivity : BaseActivity(),
    ReminderListener, DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    // --- VIEW BINDING & ADAPTERS ---
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Unlike the image and video adapters, this one is nullable and starts as null, so callers
     * must null-check it instead of relying on lateinit assignment.
     */
    private var audioAdapter: AudioAdapter? = null
    private lateinit var videoAdapter: VideoAdapter

    // --- STATE VARIABLES ---
    private var isOverlayShown = false
    private lateinit var notes: NotesModel
    lateinit var audioPath: String
    lateinit var noteTitle: String
    lateinit var noteContent: String
    private lateinit var overlayView: View
    /**
     * Starts at 0, as do bulletType and fontSize, until a value is assigned.
     */
    var alignment: Int = 0
    var dateText: String? = null
    var content: String? = null
    var currentCategory: CategoryModel? = null
    private var bulletType: Int = 0
    private var fontSize: Int = 0
    var editing = false
    private var backgroundPath: String? = null
    var noteLabel: String = ""
    lateinit var reminderReceiver: ReminderReceiver

    // --- MEDIA PATHS ---
    private val imagePaths = mutableListOf<String>()

    /**
     * Both lists start empty; attachments is a val, so only its contents can change, while
     * attachedDocuments is a var whose list object may itself be replaced.
     */
    private val attachments = mutableListOf<String>()
    private var attachedDocuments: MutableList<String> = mutableListOf()
    var noteId2 = 0L
    /**
     * Callback contract for attachment sources: four parameterless hooks plus one that receives
     * the chosen AttachmentLink.
     */
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun onvideoclick()
        fun oncameraclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachment: AttachmentLink)
    }
    /**
     * Typed with Intent and declared lateinit, so it must be assigned before any read.
     */
    lateinit var resultLauncher: c_2<Intent>


    companion object {

    }



}

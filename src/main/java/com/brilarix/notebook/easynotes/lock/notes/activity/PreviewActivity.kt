/*
 * Shows one stored note read-only, looked up by the id passed in the "Previewnoteid" extra. The
 * note is observed through a NoteViewModel built over the notes DAO, and each emission fills the
 * editor layout: HTML title and body, a background image or colour, font size and asset font, time
 * and date text, horizontal image and video lists, and vertical audio and document lists. One text
 * watcher on the title and body keeps a combined character count. Tapping the photo image opens
 * NoteDetailActivity with the same id and closes this screen. The adapter delete and item-action
 * overrides are empty.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.resources.AnimIds
import app.resources.ColorIds
import app.ui.binding.EditorFragmentBinding
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import utils.HtmlUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import repository.NoteViewModelFactory
import repository2.NoteRepository

/**
 * Implements the adapters' listener interfaces so this activity can be passed to each adapter as
 * its callback target.
 */
class PreviewActivity : BaseActivity(), DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener {

    private lateinit var imageAdapter: ImageAdapter
    private lateinit var videoAdapter: VideoAdapter
    private var labelAdapter: AudioAdapter? = null
    private var drawAdapter: DocumentAdapter? = null
     /**
      * Stays -1 when the extra is missing, and then no note is observed.
      */
     var noteId: Long = -1
    lateinit var previewBinding:  EditorFragmentBinding
    lateinit var date: String
    lateinit var category: String
    lateinit var time: String
    var reminder: String? = null
    var repeat: String? = null
    /**
     * Overwritten with notes.background, the same value decoded below as an image file path.
     */
    var backgroundColor: String = "#ffffff"
    /**
     * Holds notes.fontFamily, where -1 means the default typeface and any other value indexes the
     * "NotesFont" asset listing.
     */
    var fontIndex: Int = -1
    private val imagePaths = mutableListOf<String>()
    private val videoPaths: MutableList<String> = mutableListOf()
    /**
     * Filled by splitting notes.document on ", ,"; labelList below is filled the same way from
     * notes.recordAudio.
     */
    private var drawingList: MutableList<String> = mutableListOf()
    private var labelList: MutableList<String> = mutableListOf()
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notes: NotesModel

    /**
     * Shared by the title and body fields, so any change in either, including the setText calls in
     * the observer, recounts both.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            updateCharCount()
        }
        override fun afterTextChanged(p0: Editable?) {}
    }

    /**
     * Parses with the input pattern and formats with the output pattern, both in the default
     * locale; text that throws ParseException comes back unchanged.
     */
    private fun reformatDate(dateStr: String, inputFormat: String, outputFormat: String): String {
        val input = SimpleDateFormat(inputFormat, Locale.getDefault())
        val output = SimpleDateFormat(outputFormat, Locale.getDefault())
        return try {
            output.format(input.parse(dateStr))
        } catch (e: ParseException) {
            dateStr
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        previewBinding =  EditorFragmentBinding.inflate(layoutInflater)
        setContentView(previewBinding.root)

        // Dark mode always uses #222222; otherwise the saved light colour is used, or the
        // defaultBackground colour resource when none is saved.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val savedColor = AppUtils.getLightColor(this)
        val defaultColor = Color.parseColor("#222222")
        val whiteColor = ContextCompat.getColor(this, ColorIds.defaultBackground)
        val appliedColor = if (!isDarkMode) savedColor ?: whiteColor else defaultColor
        previewBinding.rootContent.setBackgroundColor(appliedColor)
        // Dark status-bar icons go with the light background and light icons with the dark one.
        setStatusBarTextColor(isDarkMode)

       // Back finishes the screen and then applies the back animation pair.
       onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.backEnter, AnimIds.backExit)
            }
        })

        // itemList shows images and colorList shows videos, both scrolling horizontally.
        previewBinding.itemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        previewBinding.colorList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The factory receives a repository over the DAO so that the ViewModel can be built with
        // that dependency.
        val factory = NoteViewModelFactory(NoteRepository(NotesDatabase.getDatabase(application).notesDao()))
        noteViewModel = ViewModelProvider(this, factory)[NoteViewModel::class.java]

        noteId = intent.getLongExtra("Previewnoteid", -1)
        Log.d("NoteDetailActivity", "Received note ID: $noteId")

        // Only logs; the observer below is skipped for -1, so every field stays empty.
        if (noteId.toInt() == -1) Log.e("NoteDetailActivity", "Invalid note ID received.")

        previewBinding.photoImage.setOnClickListener {
            openNoteDetail()
        }

        // The watchers are attached before the observer sets text, so loading a note also updates
        // the count.
        previewBinding.titleInput.addTextChangedListener(textWatcher)
        previewBinding.contentEditor.addTextChangedListener(textWatcher)

        // Disable editing on content editor
        previewBinding.contentEditor.apply {
            // Together with a null keyListener, this stops focus, the cursor and typing, so the
            // body can only be read.
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
            keyListener = null
        }

        if (noteId != -1L) {
            // Runs on every emission of the note, rebuilding all views and adapters each time.
            noteViewModel.observeNoteById(noteId).observe(this) { note ->

                    if (note != null) {
                        notes = note

                        // A null bitmap, such as from a path that cannot be decoded, falls back to
                        // appliedColor for both the content and the status bar.
                        val bitmap = BitmapFactory.decodeFile(notes.background)
                        if (bitmap != null) {
                            previewBinding.rootContent.background = BitmapDrawable(resources, bitmap)
                            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
                        } else {
                            previewBinding.rootContent.setBackgroundColor(appliedColor)
                            window.statusBarColor = appliedColor
                        }

                        // TextView's float textSize setter takes scaled-pixel units.
                        previewBinding.contentEditor.textSize = notes.fontSize.toFloat()
                        // Counts the current text; the watchers count again once setText runs
                        // below.
                        updateCharCount()

                        // The adapter is replaced only when there are images, with blank paths
                        // dropped and a copy of the list handed over; with none, the list is
                        // hidden by the visibility check below.
                        if (!notes.noteImage.isNullOrEmpty()) {
                            imageAdapter = ImageAdapter(this, noteId, this)
                            previewBinding.itemList.adapter = imageAdapter
                            imagePaths.clear()
                            imagePaths.addAll(notes.noteImage?.filter { it.isNotEmpty() } ?: emptyList())
                            imageAdapter.setImages(ArrayList(imagePaths))
                        }

                        if (!notes.noteVideo.isNullOrEmpty()) {
                            videoAdapter = VideoAdapter(this, noteId, this)
                            previewBinding.colorList.adapter = videoAdapter
                            videoPaths.clear()
                            videoPaths.addAll(notes.noteVideo?.filter { it.isNotEmpty() } ?: emptyList())
                            videoAdapter.replaceItems(ArrayList(videoPaths))
                        }

                        // Set visibility for image and video lists based on the note's attachments
                        previewBinding.itemList.visibility =
                            if (notes.noteImage.isNullOrEmpty()) View.GONE else View.VISIBLE
                        // Reads note rather than notes, but both refer to the same emitted object.
                        previewBinding.colorList.visibility =
                            if (note.noteVideo.isNullOrEmpty()) View.GONE else View.VISIBLE

                        // Enable read-only mode
                        previewBinding.contentEditor.isFocusable = false
                        // The body was already made unfocusable in onCreate.
                        previewBinding.titleInput.isFocusable = false

                        // Set text and metadata fields
                        previewBinding.contentEditor.setText(HtmlUtils.fromHtml(notes.notes))
                        previewBinding.titleInput.setText(HtmlUtils.fromHtml(notes.title))
                        // Replaced further down by the normalised time.
                        previewBinding.dateText.text = notes.time
                        date = notes.date
                        category = notes.day
                        // Parsing and formatting with the same pattern normalizes the stored time,
                        // e.g. "9:05:00 PM" becomes "09:05:00 PM". Text that does not parse is
                        // kept as stored.
                        time = reformatDate(notes.time, "hh:mm:ss a", "hh:mm:ss a")
                        // Parsing and formatting with the same pattern pads a one-digit day or
                        // month with a leading zero.
                        val displayDate = reformatDate(notes.date, "dd/MM/yyyy", "dd/MM/yyyy")
                        reminder = notes.reminderDate
                        repeat = notes.reminderTime

                        // timeText receives the date and dateText receives the time.
                        previewBinding.timeText.text = displayDate
                        previewBinding.dateText.text = time
                        backgroundColor = notes.background
                        fontIndex = notes.fontFamily

                        // Apply font
                        val fontPaths = assets?.list("NotesFont")?.map { "NotesFont/$it" } ?: emptyList()
                        // A fontFamily other than -1 must be a valid index into fontPaths.
                        if (notes.fontFamily != -1) {
                            val typeface = Typeface.createFromAsset(assets, fontPaths[notes.fontFamily])
                            previewBinding.contentEditor.typeface = typeface
                        }

                        // Handle labelList and drawingList
                        labelList = notes.recordAudio?.split(", ,")?.toMutableList() ?: mutableListOf()
                        drawingList = notes.document?.split(", ,")?.toMutableList() ?: mutableListOf()


                        previewBinding.attachmentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        // The click listeners are empty, so tapping an audio or document row does
                        // nothing here.
                        labelAdapter = AudioAdapter(this, noteId, this, object : AudioAdapter.OnAudioClickListener {
                            override fun onAudioClick(position: Int, holder: View) {}
                        })
                        labelAdapter?.setAudioFiles(ArrayList(labelList))
                        previewBinding.attachmentList.adapter = labelAdapter

                        previewBinding.tagList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        drawAdapter = DocumentAdapter(this, noteId, this, object : DocumentAdapter.OnMenuClickListener {
                            override fun onMenuClick(position: Int, view: View) {}
                        })
                        drawAdapter?.setItems(ArrayList(drawingList))
                        previewBinding.tagList.adapter = drawAdapter

                        // Each vertical list is shown only when its split list has entries.
                        previewBinding.attachmentList.visibility = if (labelList.isNotEmpty()) View.VISIBLE else View.GONE
                        previewBinding.tagList.visibility = if (drawingList.isNotEmpty()) View.VISIBLE else View.GONE

                    } else {
                        Toast.makeText(this, "Note not found", Toast.LENGTH_SHORT).show()
                    }
            }
        }
    }

    /**
     * Passes the id under "noteid" and finishes, so this preview is not left on the back stack.
     */
    private fun openNoteDetail() {
        val intent = Intent(this, NoteDetailActivity::class.java)
        intent.putExtra("noteid",noteId)
        startActivity(intent)
        finish()
        overridePendingTransition(AnimIds.backEnter, AnimIds.backExit)
    }

    /**
     * Adds the title and body lengths; for example, 5 and 120 show "| 125".
     */
    private fun updateCharCount() {
        val titleLen = previewBinding.titleInput.text?.length ?: 0
        val contentLen = previewBinding.contentEditor.text?.length ?: 0
        previewBinding.titleText.text = "| ${titleLen + contentLen}"
    }

    /**
     * Empty, so adapter actions and deletes in the preview change nothing.
     */
    override fun onItemAction(position: Int, id: Long) {}
    override fun onDelete(position: Int, id: Long) {}

    /**
     * On API 30 and later, the mask limits the change to the light-status-bar flag; older versions
     * replace every systemUiVisibility flag with a single value.
     */
    private fun setStatusBarTextColor(isDarkModex: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkModex) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkModex) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }
}

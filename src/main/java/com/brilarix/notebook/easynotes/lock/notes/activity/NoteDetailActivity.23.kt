package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaRecorder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import attachment.AttachmentLink
import utils.ColorSelection
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import app.resources.ColorIds
import app.resources.StringIds2
import app.ui.ReminderListener
import app.ui.binding.EditorScreenBinding
import analytics.Analytics
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import factory.NoteViewModelFactory
import repository2.NoteRepository
import java.io.File

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel

    lateinit var reminderReceiver: ReminderReceiver
    private var fontSize = 14
    private var isFromPrivate: Boolean = false
    private var categoryId: Long = 1
    private lateinit var imageAdapter: ImageAdapter

    private val imagePaths = mutableListOf<String>()

    private var audioAdapter: AudioAdapter? = null
    private var appWidgetId: Int = 0
    /**
     * -1 means no note id was passed. The note is observed only when this is not -1.
     */
    private var noteId: Long = -1
    private var noteId3: Long = 0
    private var isEditing = false

    /**
     * Opaque ARGB, so toInt() gives a negative value. The same value is also compared as a request
     * code in onActivityResult.
     */
    private val defaultColor = 0xFFFFF2F2.toInt()
    private var noteTitle: String? = null
    lateinit var noteContent: String
    private var backgroundColor = defaultColor
    private lateinit var networkChangeReceiver: NetworkChangeReceiver

    private var attachmentFile: File? = null
    private val attachmentList2 = arrayListOf<Any>()

    private var activityLauncher: ActivityResultLauncher<*>? = null
    private var attachmentSheet: ActivityResultLauncher<*>? = null
    private var cameraLauncher2: ActivityResultLauncher<*>? = null
    private var cameraLauncher: ActivityResultLauncher<*>? = null
    private var documentLauncher: ActivityResultLauncher<*>? = null
    private lateinit var textToSpeech: TextToSpeech
    private var mediaRecorder: MediaRecorder? = null
    private val REQUEST_GALLERY = 100
    private val REQUEST_CAMERA = 101
    private var locationRequestLauncher: ActivityResultLauncher<*>? = null
    private var pendingRunnable: Runnable? = null


    /**
     * contentWatcher is attached to richEditor and plainTextWatcher to contentEditor.
     */
    private val contentWatcher = NoteDetailState()
    private val plainTextWatcher = PlainTextWatcher()

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var deniedCount = 0

    private var selectedTagIds: ArrayList<Any>? = null

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // attachmentFile must be set before the capture is launched with request code 102. If the
        // file cannot be decoded, only a toast is shown and nothing is added.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            val captured = attachmentFile?.let { file ->
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (bitmap != null) {
                    val path = file.absolutePath
                    imagePaths.add(path)
                    // A new ArrayList is passed, so the adapter never receives imagePaths itself.
                    imageAdapter.setImages(ArrayList(imagePaths))
                    binding.attachmentList.visibility =
                        if (imagePaths.isNotEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show()
                }
            }
            // captured is null only when attachmentFile was null. The let block returns Unit
            // whenever it runs, even after a decode failure.
            if (captured == null) {
                Toast.makeText(this, "No image file found", Toast.LENGTH_SHORT).show()
            }
            // Cleared on every result for code 102 so a later result never reuses an old file.
            attachmentFile = null
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            val matches = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first match is used. With no matches, the voiceNoResult text is inserted in
            // its place.
            val spokenText = matches?.get(0) ?: getString(StringIds2.voiceNoResult)
            val editorText = binding.richEditor.text
            val cursor = binding.richEditor.selectionStart

            editorText?.insert(cursor, " $spokenText")
            // The +1 covers the leading space. For example, a cursor at 5 and the text "hi" insert
            // " hi" and leave the cursor at 5 + 2 + 1 = 8.
            binding.richEditor.setSelection(cursor + spokenText.length + 1)
        } else if (requestCode == defaultColor) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (isLocationEnabled()) {
                    fetchLocation()
                } else {
                    Toast.makeText(this, getString(StringIds2.locationPermissionDenied), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(this, getString(StringIds2.locationUnavailable), Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            // Request 1003 returns the path of an image deleted elsewhere. A missing extra, or a
            // path not in imagePaths, is ignored.
            val deletedImagePath = data?.getStringExtra("deletedImagePath")
            if (deletedImagePath != null) {
                // The index is looked up before removal so notifyItemRemoved gets the old
                // position. Only the first matching entry is removed.
                val position = imagePaths.indexOf(deletedImagePath)
                if (position != -1) {
                    imagePaths.removeAt(position)
                    imageAdapter.notifyItemRemoved(position)
                    imageAdapter.setImages(ArrayList(imagePaths))
                    noteViewModel.setNoteImagePath(noteId, deletedImagePath)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() only schedules closing. The rest of onCreate still runs in this call, so
        // everything below must tolerate a finishing activity.
        if (!hasSavedNotes(this)) {
            startActivity(Intent(this, HomeActivity::class.java))
            // Zero animations make the switch to HomeActivity happen without a transition.
            overridePendingTransition(0, 0)
            finish()
        }
        enableEdgeToEdge()
        binding = EditorScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AdsManager.showInterstitialNotes(this)

        Analytics.logEvent("-1")
        // Only an explicit MODE_NIGHT_YES counts as dark. Follow-system and unspecified modes use
        // the light colours.
        val isDarkMode = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        val storedColor = AppUtils.getThemeColor(this)
        val darkColorBg = "#222222".toColorInt()
        val lightColorBg = ContextCompat.getColor(this, ColorIds.defaultBackground)
        // The stored theme colour applies only in light mode. Dark mode always uses #222222.
        backgroundColor = if (!isDarkMode) {
            (storedColor ?: lightColorBg)
        } else {
            darkColorBg
        }

        binding.richEditor.setOnFocusChangeListener(View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            onTitleFocusChanged(
                this,
                v,
                hasFocus
            )
        })
        addKeyboardVisibilityListener()

        val hintText = getString(StringIds2.noteHint)
        val spannableHint = SpannableString(hintText)
        spannableHint.setSpan(
            StyleSpan(Typeface.ITALIC),
            0,
            spannableHint.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.richEditor.hint = spannableHint
        binding.videoPanel.setOnClickListener(View.OnClickListener { v: View ->
            focusEditorAtEnd(
                this,
                v
            )
        })

        val recyclerViews =
            listOf(binding.attachmentList, binding.gridList, binding.paletteList, binding.itemList)
        for (rv in recyclerViews) {
            // All four lists share one touch handler. Its return value decides whether the touch
            // is consumed.
            rv.setOnTouchListener(View.OnTouchListener { v: View, event: MotionEvent ->
                onRecyclerTouch(
                    v,
                    event
                )
            })
        }

        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        binding.footerBar.setBackgroundColor(backgroundColor)
        binding.wordCount.isSelected = true
        // In multi-line mode, Enter inserts a newline in richEditor instead of firing an IME
        // action, and suggestions are off in both editors.
        if (isMultiLineEnabled()) {
            binding.contentEditor.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            binding.richEditor.inputType =
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            binding.richEditor.isSingleLine = false
            binding.richEditor.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
        }

        networkChangeReceiver = NetworkChangeReceiver(this@NoteDetailActivity)
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        registerReceiver(networkChangeReceiver, filter)

        if (!isDarkMode) {
            window.navigationBarColor = Color.WHITE
        } else {
            window.navigationBarColor = Color.BLACK
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Activity result launchers must be registered before the activity reaches STARTED.
        // Because of that, every registerForActivityResult call stays in onCreate.
        locationRequestLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) {
                ActivityResult: ActivityResult ->
                (onResult49(this, ActivityResult))
            }

        // TTS initialisation is asynchronous and reports through onTtsInit. The engine is shut
        // down in onDestroy.
        textToSpeech = TextToSpeech(this, TextToSpeech.OnInitListener { status: Int ->
            onTtsInit(
                this,
                status
            )
        })

        // A missing category extra falls back to category 1.
        categoryId = intent.getLongExtra("categoryid", 1)
        isFromPrivate = intent.getBooleanExtra("isFromPrivate", false)
        binding.attachmentList.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        binding.gridList.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        val noteDao = NotesDatabase.Companion.getDatabase(application).notesDao()
        val repository = NoteRepository(noteDao)
        val factory = NoteViewModelFactory(repository)
        noteViewModel = ViewModelProvider(this, factory).get(
            NoteViewModel::class.java
        )

        binding.contentEditor.addTextChangedListener(plainTextWatcher)
        binding.richEditor.addTextChangedListener(contentWatcher)
        // The companion's state is process-wide, so the colour selection is reset to -1 and
        // position 0 each time this screen is created.
        val state = ColorSelection.Companion
        state.setSelectedColor(-1)
        state.setSelectedPosition(0)

        noteId = intent.getLongExtra("noteid", -1)

        Log.d("TAG", "onCreate: " + noteId)
        if (noteId.toInt() == -1) {
            Log.e("TAG", "onCreate: ")
        }
        appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
        reminderReceiver = ReminderReceiver()
        selectedTagIds = ArrayList()

        setNotesPickerLauncher(
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { activityResult: ActivityResult? ->
                (onResult21(this, activityResult))
            }
        )

        // If the note row comes back null, a second lookup by getCreatedAt() is observed instead.
        if (noteId != -1L) {
            noteViewModel.observeNoteDetail((noteId)).observe(
                this,
                Observer { Note: NotesModel? ->
                    if (Note != null) {
                        bindNote(this, Note)
                        onNoteUpdated(this, Note)
                    } else {
                        noteViewModel.observeNoteById((getCreatedAt())).observe(
                            this,
                            NoteLoadedCallback(this)
                        )
                    }
                }
            )
        }

        binding.insertPanel.setOnClickListener(View.OnClickListener { v: View ->
            onMoreClick2(
                this,
                v
            )
        })

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back goes through notes if it is set, otherwise through deletednotes. With
                // neither set, the screen closes with a toast.
                if (this@NoteDetailActivity::notes.isInitialized) {
                    callRefreshNote(this@NoteDetailActivity, notes)
                } else if (this@NoteDetailActivity::deletednotes.isInitialized) {
                    restoreDeletedNotes(this@NoteDetailActivity, deletednotes)
                } else {
                    Toast.makeText(
                        this@NoteDetailActivity,
                        getString(StringIds2.noteNotFound),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        })

        if (state.isEnabled(this)) {
            fetchCategories()
        }

        binding.attachButton.setOnClickListener(View.OnClickListener { v: View ->
            onAttachButtonClick(
                this,
                v
            )
        })
        binding.underlineIcon.setOnClickListener(View.OnClickListener { v: View ->
            onMoreClick(
                this,
                v
            )
        })

        // Both pickers allow at most 5 items. They differ only in which handler receives the URIs.
        attachmentSheet =
            registerForActivityResult<PickVisualMediaRequest, List<Uri>>(
                ActivityResultContracts.PickMultipleVisualMedia(
                    5
                )
            ) { list: List<Uri> ->
                (onResult83(
                    this,
                    list
                ))
            }

        activityLauncher =
            registerForActivityResult<PickVisualMediaRequest, List<Uri>>(
                ActivityResultContracts.PickMultipleVisualMedia(
                    5
                )
            ) { list: List<Uri> ->
                (onResult34(
                    this,
                    list
                ))
            }

        documentLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                (onResult45(
                    this,
                    result
                ))
            }

        cameraLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                (onResult39(
                    this,
                    result
                ))
            }

        cameraLauncher2 =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                (onResult55(
                    this,
                    result
                ))
            }

        binding.menuIcon.setOnClickListener(View.OnClickListener { v: View ->
            clearTextAndHighlights(
                this,
                v
            )
        })

        binding.italicIcon.setOnClickListener(View.OnClickListener { v: View ->
            onItalicClick(
                this,
                v
            )
        })

        // titleEditor drives in-note search: every change reruns the highlighting and shows
        // menuIcon, which clears it again.
        binding.titleEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.menuIcon.visibility = View.VISIBLE
                highlightSearchText(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        setupBottomSheets()
        setupCategoryPopup()
    }

    /**
     * textToSpeech is always assigned in onCreate, because onCreate never returns early.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkChangeReceiver)
        // The player is released before the reference is dropped, so playback cannot outlive the
        // screen.
        audioAdapter?.releasePlayer()
        audioAdapter = null
        textToSpeech.shutdown()
    }

    /**
     * Location updates stop whenever the screen leaves the foreground. Removal matches by callback
     * instance, so the same locationCallback object must be used when requesting updates.
     */
    override fun onPause() {
        super.onPause()
        fusedLocationClient.removeLocationUpdates(locationCallback)
        // Audio is paused, not released, so it can resume after onPause. Release happens in
        // onDestroy.
        audioAdapter?.pauseIfPlaying()
    }

    private val locationCallback = object : LocationCallback() {
    }

    companion object

    /**
     * Called when a background colour is picked. The colour is given as a string along with its
     * list position.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(color: String, position: Int)
    }

    /**
     * Attachment items clicks
     */
    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
        /**
         * link may be null.
         */
        fun onattachmentlinkclick(link: AttachmentLink?)
    }


    /**
     * Rich Editor format text items click - bold, italic etc
     */
    interface TextFormatListener {
        /**
         * fontPath may be null. position is the font's index in the list.
         */
        fun onPickFontStyle(fontPath: String?, position: Int)
        fun onPickValue(value: String?)
        fun onBgPickValue(valueBg: String?)
        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderline: Boolean)
        fun onjustifyLeftIconClick(isLeft: Boolean)
        fun onjustifyCenterIconClick(isCenter: Boolean)
        fun onjustifyRightIconClick(isRight: Boolean)
        /**
         * Receives the size chosen on the font size seek bar.
         */
        fun onfontsizeSeekBarChange(fontSize: Int)
    }
}

package com.brilarix.notebook.easynotes.lock.notes.activity

import analytics.Analytics
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfDocument
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.attachment.AttachmentLink
import app.background.BackgroundFragment
import app.emoji.EmojiPickerSheet
import app.language.LanguageAdapter
import app.language.LanguageData
import app.notes.BulletStyle
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.Reminder
import app.notes.ReminderModel
import app.notes.ToolItem
import app.notes.adapter.AttachmentSource
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.DocumentAdapter as PopupImageAdapter
import app.notes.adapter.IconActionAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.ReminderAdapter
import app.notes.adapter.StyleAdapter
import app.notes.adapter.TagAdapter
import app.notes.adapter.TagAdapter as NoteAdapter
import app.tag.TagInputView
import app.notes.adapter.VideoAdapter
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.span.FileInfo
import app.span.LinkTaggedSpan
import app.ui.AdCallback
import app.ui.ReminderListener
import app.ui.SpacingItemDecoration
import app.ui.ThemeLists
import app.ui.binding.AbstractOptionsBinding
import app.ui.binding.EditorScreenBinding
import app.ui.binding.LottieLoaderBinding
import app.ui.binding.MainScreenBinding3
import app.ui.binding.TabsBinding
import app.widget.NoteWidgetInfo
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddLinkDialog
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.R.bool as BoolIds
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.OnTimeMeridiemSelectedListener
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.TimeWheelLayout
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.notelock.NotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import repository.NoteViewModelFactory
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiClient
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiInterface
import com.brilarix.notebook.easynotes.lock.notes.restapi.Background
import com.brilarix.notebook.easynotes.lock.notes.restapi.BackgroundData
import com.brilarix.notebook.easynotes.lock.notes.restapi.ResponseData
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lannetix.are.RichEditText
import com.lannetix.are.RichHtml
import com.lannetix.are.style.DynamicCharacterStyle
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import media.ImageItem
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import repository2.NoteRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.FileUtils
import utils.ColorSelection
import utils.HtmlUtils

open class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding
    lateinit var noteViewModel: NoteViewModel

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
    private val attachmentList2 = ArrayList<LanguageData>()

    private lateinit var activityLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var attachmentSheet: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var documentLauncher: ActivityResultLauncher<Intent>
    private lateinit var textToSpeech: TextToSpeech
    private var mediaRecorder: MediaRecorder? = null
    private val REQUEST_GALLERY = 100
    private val REQUEST_CAMERA = 101
    private lateinit var locationRequestLauncher: ActivityResultLauncher<Intent>
    private var pendingRunnable: Runnable? = null


    /**
     * contentWatcher is attached to richEditor and plainTextWatcher to contentEditor.
     */
    private val contentWatcher = NoteDetailState()
    private val plainTextWatcher = PlainTextWatcher()

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var deniedCount = 0

    private var selectedTagIds: ArrayList<String> = ArrayList()

    // The note on screen: notes for a note row, deletednotes for a note opened from the recycle bin.
    lateinit var notes: NotesModel
    private lateinit var deletednotes: DeletedNote
    /** The category the note is saved under. */
    var noteId2 = 0L
    /** Its reminder date and time, as stored with the note. */
    var dateText: String? = null
    private var content: String? = null
    /** alignment holds the note's font (an index into NotesFont), bulletType its font size. */
    var alignment: Int = 0
    private var bulletType: Int = 0
    private var audioIndex = 0
    var editing = false
    private var backgroundPath: String? = null
    private var selectedBackground: String = ""
    private val attachments = mutableListOf<String>()
    private var attachedDocuments: MutableList<String> = mutableListOf()
    private var attachedAudios: MutableList<String> = java.util.ArrayList()
    private lateinit var videoAdapter: VideoAdapter
    private var documentAdapter: DocumentAdapter? = null
    private lateinit var tagadapter: TagAdapter
    private lateinit var toolbarAdapter: IconActionAdapter
    private lateinit var toolbarItems: List<ToolItem>
    private lateinit var overlayView: View
    private var isOverlayShown = false
    private var isDirty = false
    private var isLocked = false
    private var isLocked2: Boolean = false
    private var isBusy = false
    private var isEdited = false
    private var isHighlightMode = false
    private var isBoldEnabled = false
    private var isItalicEnabled = false
    private var isFocusMode = false
    private var isEmojiShown = false
    private var hasImages = false
    private var hasImage = false
    private var fontChanged = false
    private var cursorPosition: Int = 0
    private var activeHighlightIndex = 0
    private var pendingText: String? = null
    private lateinit var handler: Handler
    private var currentCategory: CategoryModel? = null
    private lateinit var categoryAdapter: AttachmentSource
    private lateinit var categoryList: MutableList<CategoryModel>
    private var popupWindow: PopupWindow? = null
    private var fontStyleHandler: BulletStyle? = null
    private var attachmentAdapter2: StyleAdapter? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var lastSavedTime = 0L
    private var reminderTime: Long = 0
    private var reminderTime2: Long? = null
    private val createdAt = System.currentTimeMillis()
    private var currentCountry: String = ""
    private var currentLanguage = ""
    private var currentLanguageName = ""
    private var audioPath: String? = null
    private var attachmentPaths: List<Background>? = null
    private var canShowBackgroundSheet = true
    private var canShowFontSheet = true
    private val locationPermissionCode = 0
    private val galleryRequestCode = 1001
    private val REQUEST_LOCATION = locationPermissionCode
    private val REQUEST_REMINDER = 1010
    private val REQUEST_POST_NOTIFICATION = 1011
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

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
        val storedColor = AppUtils.getLightColor(this)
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
        binding.richEditor.addTextChangedListener(undoWatcher)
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
            noteViewModel.getNoteDetail((noteId)).observe(
                this,
                Observer { Note: NotesModel? ->
                    if (Note != null) {
                        bindNote(this, Note)
                        onNoteUpdated(this, Note)
                    } else {
                        noteViewModel.getDeletedNote((getCreatedAt())).observe(
                            this,
                            NoteLoadedCallback(this)
                        )
                    }
                }
            )
        }

        if (noteId == -1L) {
            notes = newNote()
            // A new note takes tags and attachments too: its lists are set up here, as a loaded note's are.
            tagadapter = TagAdapter(selectedTagIds, { tagToDelete ->
                selectedTagIds.remove(tagToDelete)
                tagadapter.setTags(selectedTagIds)
            }, { }, false, false, false)
            binding.historyList.adapter = tagadapter
            setUpAttachmentLists()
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
        audioAdapter?.stopPlayer()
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


    inner class NoteDetailState : TextWatcher {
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
                val rte = binding.richEditor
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
                                previousText.lastIndexOf('\n', deletedStart - 1).takeIf { it >= 0 }
                                    ?.plus(1) ?: 0
                            val lineEnd =
                                previousText.indexOf('\n', deletedStart).takeIf { it >= 0 }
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
                val newStart = newText.split("\n").take(prefixLines).sumOf { it.length + 1 }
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

    inner class PlainTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This watcher applies none of the list or span rules and only refreshes visibility.
            onVisibilityRefresh()
            Log.d("textWatcher", "Text changed content: $s")
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // The request of the running location fetch; onResume asks for it again after onPause removed it
    private var locationUpdates: LocationRequest? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result can batch several fixes, and each one is forwarded in order.
            for (location in locationResult.locations) {
                onLocationReceived(location)
            }
        }
    }

    // Maps a repeat option to the Calendar field that is advanced for it
    private fun repeatToCalendarField(value: String?): Int = when (value) {
        "Weekly" -> Calendar.WEEK_OF_YEAR
        "Yearly" -> Calendar.YEAR
        "Monthly" -> Calendar.MONTH
        "Daily" -> Calendar.DAY_OF_YEAR
        else -> Calendar.DAY_OF_YEAR
    }

    // Scrolls the category list to the selected category and shows the popup under the anchor
    private fun showCategoryPopup(recyclerView: RecyclerView, anchor: View) {
        hideKeyboard()
        // If the categories are not loaded yet, the scroll is skipped but the popup is still
        // shown.
        val categories = noteViewModel.archivedCategory.value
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

    private fun launchFilePicker() {
        // Ads are paused before the picker opens, even on paths that only ask for permission.
        AdsManager.adsPaused = true
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13
                val permList = arrayOf<String>()
                // From API 33 on, the document picker needs no storage permission, so the empty
                // list always passes the check below and the picker opens.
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

    // Popup menu actions
    private fun onRemoveFromPrivateClick(popupWindow: PopupWindow) {
        hideKeyboard()
        notes.isPrivate = false
        isFromPrivate = notes.isPrivate
        // The change is written before the screen may finish. Launches from a notification keep
        // the screen open, and the toast is shown either way.
        noteViewModel.saveNoteOnly(notes, noteId2)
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
        binding.gridList.smoothScrollToPosition(attachments.size - 1)
    }

    private fun addImagePaths(paths: List<ImageItem>) {
        // A null path throws NullPointerException here. The adapter receives a copy of the list,
        // not the backing list.
        paths.forEach { imagePaths.add(it.path!!) }
        imageAdapter.setImages(ArrayList(imagePaths))
        if (imagePaths.isNotEmpty()) {
            binding.attachmentList.visibility = View.VISIBLE
        } else {
            binding.attachmentList.visibility = View.GONE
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
        binding.gridList.visibility =
            if (attachments.isEmpty()) View.GONE else View.VISIBLE
        binding.gridList.scheduleLayoutAnimation()
        // The scroll is posted so it runs after the new items are laid out.
        binding.gridList.post {
            scrollVideosToEnd()
        }
    }

    private fun now() = System.currentTimeMillis()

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

    private fun updateTimerText(textView: TextView) {
        // cursorPosition is read as a count of seconds. For example, 125 shows as "02:05".
        val minutes = cursorPosition / 60
        val secs = cursorPosition % 60
        textView.text = String.format(
            Locale.getDefault(), "%02d:%02d", minutes, secs
        )
    }

    private fun setupBottomSheets() {
        binding.toolbar.setEditText(binding.richEditor)
        binding.saveButton.setOnClickListener { onSaveButtonClick() }
        setupToolbar()
    }

    /**
     * Builds the horizontal tool strip. Each ToolItem pairs a view id and icon with the action run
     * on tap. This should run once per activity, because every call adds another spacing
     * decoration.
     */
    private fun setupToolbar() {

        /*TOOLS*/

        val backgroundTool = ToolItem(
            R.id.tool_background,
            R.drawable.ic_background,
            {
                // The flag is cleared before the sheet is shown, so a second tap in the same frame
                // is ignored. It is restored after 500 ms whether or not the sheet has been
                // closed.
                if (canShowBackgroundSheet) {
                    canShowBackgroundSheet = false
                    refreshNoteState()
                    val sheet = BackgroundPickerSheet.newInstance(
                        object : BackgroundClickListener {
                            override fun onbackgroundclick(backgroundUri: String, type: Int) {
                                applyBackground(backgroundUri, type)
                            }
                        },
                        attachmentPaths ?: emptyList()
                    )
                    sheet.show(supportFragmentManager, sheet.tag)
                    // Re-enable the tool after a short delay to prevent double taps
                    Handler(Looper.getMainLooper()).postDelayed({
                        canShowBackgroundSheet = true
                    }, 500)
                }
            }
        )

        val fontTool = ToolItem(
            R.id.tool_font,
            R.drawable.ic_font,
            {

                // The same tap guard as the background tool, using its own flag so the two sheets
                // do not block each other.
                if (canShowFontSheet) {

                    canShowFontSheet = false

                    refreshNoteState()

                    val sheet = FontSizeSheet(
                        this,
                        object : TextFormatListener {

                            override fun onBgPickValue(color: String) {
                                applyHighlightColor(color)
                            }

                            override fun onBoldIconClick(isSelected: Boolean) {
                                applyBold(isSelected)
                            }

                            override fun onItalicIconClick(isSelected: Boolean) {
                                applyItalic(isSelected)
                            }

                            override fun onPickFontStyle(fontName: String, position: Int) {
                                applyFontStyle(fontName, position)
                            }

                            override fun onPickValue(color: String) {
                                applyTextColor(color)
                            }

                            override fun onUnderlineIconClick(isSelected: Boolean) {
                                applyUnderline(isSelected)
                            }

                            override fun onfontsizeSeekBarChange(size: Int) {
                                applyFontSize(size)
                            }

                            override fun onjustifyCenterIconClick(isSelected: Boolean) {
                                applyCenterAlignment(isSelected)
                            }

                            override fun onjustifyLeftIconClick(isSelected: Boolean) {
                                applyLeftAlignment(isSelected)
                            }

                            override fun onjustifyRightIconClick(isSelected: Boolean) {
                                applyRightAlignment(isSelected)
                            }

                        },
                        this,
                        binding,
                        noteViewModel,
                        selectedColor,
                        notes,
                        isHighlightMode,
                        isPreviewMode,
                        isLocked
                    )

                    sheet.show(supportFragmentManager, sheet.tag)

                    // The current note font size is pushed into the sheet only after show(), so
                    // the sheet opens showing the stored size.
                    sheet.setFontSizeText(notes.fontSize.toString())

                    Handler(Looper.getMainLooper()).postDelayed({
                        canShowFontSheet = true
                    }, 500)
                }
            }
        )

        val textTool = ToolItem(
            R.id.tool_text,
            R.drawable.ic_text,
            {
                refreshNoteView()
            }
        )

        val undoTool = ToolItem(
            R.id.tool_undo,
            R.drawable.ic_undo,
            {
                refreshNoteState()
                onRefreshNotes()
            }
        )

        val drawingTool = ToolItem(
            R.id.tool_drawing,
            R.drawable.ic_drawing,
            {
                refreshNoteState()
                val intent = Intent(this, DrawingActivity::class.java)
                activitydrawingResultLauncher.launch(intent)
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
            }
        )

        val speechTool = ToolItem(
            R.id.tool_speech,
            R.drawable.ic_speech,
            {

                refreshNoteState()

                when {

                    // On Android 13 and later, only RECORD_AUDIO is requested. On older versions
                    // READ_EXTERNAL_STORAGE is requested with it, and the Q branch and the
                    // fallback branch do the same thing.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO

                        if (!checkPermissions(arrayOf(
                                audioPermission))) {
                            // All speech branches share request code 202, so the permission result
                            // for 202 decides whether speech starts after the prompt.
                            requestPermissions(
                                arrayOf(audioPermission),
                                202)
                        } else {
                            callStartSpeech()
                        }
                    }

                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO
                        val readStorage = android.Manifest.permission.READ_EXTERNAL_STORAGE

                        if (!checkPermissions(arrayOf(
                                audioPermission,
                                readStorage)
                            )
                        ) {
                            requestPermissions(
                                arrayOf(audioPermission, readStorage),
                                202
                            )
                        } else {
                            callStartSpeech()
                        }
                    }

                    else -> {
                        val audioPermission = android.Manifest.permission.RECORD_AUDIO
                        val readStorage = android.Manifest.permission.READ_EXTERNAL_STORAGE

                        if (!checkPermissions(arrayOf(
                                audioPermission,
                                readStorage)
                            )
                        ) {
                            requestPermissions(
                                arrayOf(audioPermission, readStorage),
                                202
                            )
                        } else {
                            callStartSpeech()
                        }
                    }
                }
            }
        )

        val audioTool = ToolItem(
            R.id.tool_audio,
            R.drawable.ic_audio,
            {
                callRequestAudio()
            }
        )

        val saveTool = ToolItem(
            R.id.tool_save,
            R.drawable.ic_save,
            {

                refreshNoteState()

                when {

                    // Saving from the tool strip is refused while offline. Only a toast is shown
                    // and saveNote() is not called.
                    !ColorSelection.isNetworkAvailable(this) -> {
                        Toast.makeText(
                            this,
                            getString(R.string.no_internet_save),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    else -> saveNote()
                }
            }
        )

        val locationTool = ToolItem(
            R.id.tool_location,
            R.drawable.ic_location,
            {

                refreshNoteState()

                // Checks run in this order: network, then fine-location permission, then whether
                // location services are on. A location fetch happens only when all three pass.
                if (!ColorSelection.isNetworkAvailable(this)) {
                    Toast.makeText(
                        this,
                        getString(R.string.no_internet_location),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    if (isLocationEnabled()) {
                        fetchCurrentLocation()
                    } else {

                        // Ads are paused before the app leaves for the system location settings.
                        // The return from that screen arrives through locationRequestLauncher.
                        AdsManager.adsPaused = true

                        val intent =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

                        locationRequestLauncher.launch(intent)
                    }

                } else {

                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        locationPermissionCode
                    )
                }
            }
        )

        val popmenu = ToolItem(
            R.id.tool_more,
            R.drawable.ic_more,
            {
                reloadNotes()
            }
        )


        // List order is the order the tools appear in the strip.
        toolbarItems = listOf(
            backgroundTool,
            fontTool,
            textTool,
            undoTool,
            drawingTool,
            speechTool,
            audioTool,
            saveTool,
            locationTool,
            popmenu
        )

        binding.toolbarRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is turned off so the strip scrolls on its own and does not pass scroll
        // to a parent.
        binding.toolbarRecyclerView.isNestedScrollingEnabled = false

        toolbarAdapter = IconActionAdapter(toolbarItems)

        binding.toolbarRecyclerView.adapter = toolbarAdapter

        binding.toolbarRecyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.toolbar_item_spacing)
            )
        )
    }

    /**
     * Capture the current view as a bitmap, save it, and share it.
     */
    private fun shareScreenshotAction() {
        // Without storage permission, this only asks for it and returns. The user has to start the
        // share again after granting.
        if (!hasStoragePermission()) {
            requestStoragePermissions()
            return
        }
        try {
            // Capture the visible area of the screen
            val bitmap: Bitmap? = captureScreenshot()
            // A null capture ends the action without any message.
            if (bitmap != null) {
                // Save bitmap to a file
                val file = saveScreenshot(bitmap)

                // Sharing waits until the media scanner has indexed the file. The scan callback
                // can arrive off the main thread, hence runOnUiThread.
                MediaScannerConnection.scanFile(
                    this, arrayOf(file.absolutePath), arrayOf("image/png"),
                    { path: String?, uri: Uri? ->
                        runOnUiThread(Runnable {
                            shareImageFile(
                                file
                            )
                        })
                    })
            }
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "Failed to create screenshot", Toast.LENGTH_SHORT).show()
            Log.e("Share", "Error sharing image", e)
        }
    }

    /**
     * The delete runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
     * The popup is dismissed without waiting for it.
     */
    private fun onEditPopupDeleteClick(popupWindow: PopupWindow, view: View) {
        hideKeyboard()
        lifecycleScope.launch {
            deleteNote()
        }
        popupWindow.dismiss()
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // 1. Create the file that the camera will save into
        var photoFile: File? = null
        try {
            // If the file cannot be created, photoFile stays null and the camera is never
            // launched.
            photoFile = createImageFile()

        } catch (ex: IOException) {
            ex.printStackTrace()
            Toast.makeText(this, "Could not create image file", Toast.LENGTH_SHORT).show()
        }

        // 2. If the file was created, attach it to the intent using FileProvider
        photoFile?.also { file ->
            attachmentFile = file
            val photoURI = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider",
                file
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            // 3. Launch the camera
            try {
                startActivityForResult(intent, 102)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves through the view model directly. Unlike the toolbar save, this path has no network
     * check.
     */
    private fun onSavePopupClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()

        noteViewModel.updateNote(notes)
        Toast.makeText(
            this,
            resources.getString(R.string.note_saved),
            Toast.LENGTH_SHORT
        ).show()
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
        if (isOverlayShown) {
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
                    RichHtml.fromHtml(notes.notes).toString()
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

    private fun toggleArchived() {
        // The local flag is flipped first, then persisted by note id. The message picked from it
        // matches the new state.
        val Loc = !notes.isArchived
        notes.isArchived = Loc
        noteViewModel.setNoteFlagB(notes.id, Loc)
        val locked = if ((Loc)) resources.getText(StringIds2.archivedMessage) else resources.getText(
            StringIds2.unarchivedMessage)
        // The screen closes unless it was opened from a notification. The toast after finish()
        // still shows, because finish() does not end this method.
        if (!intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            finish()
        }
        Toast.makeText(this, locked, Toast.LENGTH_SHORT).show()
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

    private fun toggleNotePinned() {
        // The new pinned state is written to the in-memory note and stored through
        // setNoteReminder.
        val reminderSet = !notes.isPin
        notes.isPin = reminderSet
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
        val titleHtml = RichHtml.toHtml(noteText as Spanned).trim()
        val noteHtml = binding.richEditor.getHtml()
        val lastFontsize = fontSize

        if (titleHtml.isNotEmpty() || noteHtml.isNotEmpty()) {
            val savedTime = getCurrentTime()
            val savedDate = getCurrentDate()
            val savedDay = getCurrentDayName()

            val isLocked = note.isPin
            val isFavorite = note.isArchived
            val isPrivate = note.isDeleted
            val isTrashed = dateText
            val contentNote = content

            val alignment2 = alignment
            val bullet = bulletType
            val bgPath = backgroundPath
            val audioIncdx = audioIndex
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

            val style = note.isLock
            val isChecked = fontChanged

            val imgPaths = imagePaths
            val attachPaths = attachments

            val wordCount = binding.wordCount.text.toString()

            val updatedNote = note.copy(
                title = titleHtml,
                notes = noteHtml,
                date = savedDate,
                day = savedDay,
                time = savedTime,
                isPin = isLocked,
                isArchived = isFavorite,
                isDeleted = isPrivate,
                reminderDate = isTrashed,
                reminderTime = contentNote,
                textColor = lastFontsize,
                fontFamily = alignment2,
                fontSize = bullet,
                background = bgPath ?: note.background,
                bgCategoryName = audioIncdx,
                tags = tagsId,
                recordAudio = pdfPaths,
                document = audioPaths,
                isLock = style,
                noteImage = imgPaths,
                noteVideo = attachPaths,
                location = wordCount
            )

            if (binding.contentEditor.text.toString() != RichHtml.fromHtml(note.title).toString()
                || binding.richEditor.text.toString() != RichHtml.fromHtml(note.notes).toString()
            ) {
                noteViewModel.saveNote(updatedNote, noteId2)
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
                    RichHtml.fromHtml(notes.notes) as Spannable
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
                val notesText = RichHtml.fromHtml(notes.notes) as Spannable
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

                // Image export uses the same permission rule as the "txt" export, under its own request code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_SHARE_SCREENSHOT)
                } else {
                    shareScreenshot()
                }
            }
        }
    }

    private fun toggleFavorite() {
        // The local model is flipped first, and then stored with the note, as Home's favourite
        // action does (setNoteFlagD writes the pin flag).
        val isFavorite = !notes.isFavorite
        notes.isFavorite = isFavorite
        noteViewModel.saveNoteOnly(notes, notes.categoryId)

        // Determine the correct resource reference
        val toastMessage = if (isFavorite) {
            resources.getText(StringIds2.notePinned)
        } else {
            resources.getText(StringIds2.noteUnpinned)
        }

        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
    }

    private fun setFontFromAsset(fontPath: String) {
        // createFromAsset throws if fontPath names no asset.
        val typeface = Typeface.createFromAsset(assets, fontPath)
        binding.richEditor.typeface = typeface
    }

    private fun hideKeyboard() {
        if (isKeyboardVisible(this)) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The title's window token also stands for the body, since both share the activity
            // window.
            imm.hideSoftInputFromWindow(binding.contentEditor.windowToken, 0)
        }
    }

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
        if (binding.contentEditor.text.isNotEmpty() || binding.richEditor.text!!.isNotEmpty()) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    "${binding.contentEditor.text} \n ${binding.richEditor.text}"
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
        val noteId = notes.id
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
        if (AppUtils.getLockPasscode() == "") {
            // No PIN set yet, open the PIN setup screen first
            val intent = Intent(this, NotesPinLockActivity::class.java)
            getPinLockLauncher().launch(intent)
            overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
        } else {
            applyNoteLock(!notes.isLock)
        }
        popupWindow.dismiss()
    }

    private fun clearBusyFlag() {
        isBusy = false
    }

    private fun insertListPrefix(prefix: String) {
        val et: RichEditText = binding.richEditor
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

    private fun findSelectedBullet(bulletList: List<BulletStyle>): BulletStyle? {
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

        if(notes.isArchived){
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
        intent.putExtra("remindernoteId", note.id)

        // Parse reminder time to milliseconds
        val reminderTime = note.reminderTime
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
        val uniqueRequestCode = (note.id * 1000 + timeInMillis % 1000).toInt()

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
            Log.d("Reminder", "Reminder cancelled for noteId: ${note.id}, requestCode: $uniqueRequestCode")
        } else {
            Log.d("Reminder", "No matching PendingIntent found for cancellation")
        }
    }

    private fun saveNote(existingNote: NotesModel?) {


        // Without a note to update there is nothing to save, so the screen closes after the toast.
        if (existingNote == null) {
            Toast.makeText(this, "Invalid note data", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        // Only the first 1000 characters of the body are converted and saved. A 1500-character
        // note keeps characters 0 to 999 and drops the rest.
        val rawContent = typedTitle()
        val rawTitle = binding.richEditor.getHtml().trim()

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



        val notesText = binding.wordCount.text.toString().trim()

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

        val attachmentString =imagePaths
        val videoString =attachments
        val currentDay = getCurrentDayName()
        val time = now()


        val isNightModeActive = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        val savedFgColor = AppUtils.getLightColor(this)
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
            title = cleanedContent,
            notes = cleanedTitle,
            date = getDate(),
            day = currentDay,
            time = getTime2(),
            categoryId = noteId2,
            reminderDate = dateText,
            reminderTime = content,
            fontSize = bulletType,
            textColor = fontSize,
            fontFamily = alignment,
            background = bgcolorhex,
            bgCategoryName = audioIndex,
            tags = tagsString,
            recordAudio = linksString,
            document = categoryString,
            isPrivate = isPrivate,
            noteImage = attachmentString,
            noteVideo = videoString,
            location = notesText.ifEmpty { null },
            timeInMillis = time
        )




        val titleChanged = (existingNote.title?.trim() != updatedNote.title?.trim())
        val noteChanged = (existingNote.notes.trim() != updatedNote.notes.trim())
        val dateChanged = (existingNote.date?.trim() != updatedNote.date?.trim())
        // From here on, each flag compares the field in its own expression, not the one its name
        // points to. timeChanged compares fontFamily, isFontFamilyChanged compares fontSize, and
        // so on. Each log message below names the field that is actually compared.
        val timeChanged = (existingNote.fontFamily != updatedNote.fontFamily)
        val isFontFamilyChanged = (existingNote.fontSize != updatedNote.fontSize)
        val isFontSizeChanged = (existingNote.textColor != updatedNote.textColor)
        val isTextColorChanged = (existingNote.background?.trim() != updatedNote.background?.trim())
        val isBackgroundColorChanged = (existingNote.categoryId != updatedNote.categoryId)
        val isTagChanged = (existingNote.tags != updatedNote.tags)
        val isRecordChanged = (existingNote.recordAudio != updatedNote.recordAudio)
        val isAttachmnetChanged = (existingNote.document != updatedNote.document)
        val isPrivateChanged = (existingNote.isPrivate != updatedNote.isPrivate)

        val incomingB = existingNote.noteImage
        val updatedB = updatedNote.noteImage
        val isimgAttachmentChanged = !isSameAttachmentList(incomingB, updatedB)
        val incomingE = existingNote.noteVideo
        val updatedE = updatedNote.noteVideo

        val isvideoChanged = !isSameAttachmentList(incomingE, updatedE)

        val isLocationChanged = (existingNote.location?.trim() != updatedNote.location?.trim())

        // Missing texts count as empty here; the date is compared untrimmed
        val hasActualChanges =
            (existingNote.title?.trim() ?: "") != (updatedNote.title?.trim() ?: "") ||
                    existingNote.notes.trim() != updatedNote.notes.trim() ||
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


            if (existingNote.id == 0L) insertNewNote(updatedNote) else noteViewModel.saveNoteOnly(updatedNote, noteId2)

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
                widget.content = updatedNote.notes
                val dateMillis = parseDateToMillisStatic(updatedNote.date)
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
                    putExtra("isLocked", existingNote.isLock)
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
        if(existingNote.isEyeProtectionApplied){

            val isPrefs=true

            AppUtils.setOverlayEnabled(isPrefs)
            showOverlay()


        }

        // Determine whether the screen was opened from a widget
        val incomingIntent = intent
        val isFromWidget = incomingIntent.getBooleanExtra("fromWidget", false)
        // Playback is stopped before the ad so audio does not keep playing behind it or after the
        // screen closes.
        audioAdapter?.stopPlayer()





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
            openAudioFile(attachedDocuments[position])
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

    private fun isFirstReminder(): Boolean {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        // This is true when the key was never written, so a fresh install counts as the first
        // reminder.
        return prefs.getBoolean("is_first_reminder", true)
    }

    private fun saveBulletChar(bulletStyle: BulletStyle?) {
        val prefs = getSharedPreferences("NotePrefs", Context.MODE_PRIVATE)
        // A null style stores null, which SharedPreferences treats as removing the key.
        prefs.edit().putString("selected_bullet_char", bulletStyle?.bulletChar).apply()
    }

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

    private fun scheduleReminder(
        note: NotesModel,
        pickedDate: String,
        pickedTime: String,
        selectedReminder: ReminderModel
    ) {
        val alarmManager: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent: Intent = Intent(this, ReminderReceiver::class.java)
        intent.putExtra("noteTitle", note.title)
        intent.putExtra("noteContent", note.notes)
        intent.putExtra("remindernoteId", note.id)
        intent.putExtra("isLocked", note.isLock)
        intent.putExtra("isPrivate", note.isPrivate)
        // reminderTime2, when set, takes precedence over the selected reminder's id, and that
        // value also drives the request code below.
        val remiid: Long = reminderTime2 ?: selectedReminder.id
        intent.putExtra("reminderId", remiid) // Pass reminder ID
        // The request code is the one cancelReminder looks up, note id * 1000. Scheduling again
        // reuses the same PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new extras, so the
        // earlier alarm is replaced rather than duplicated.
        val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(
            this,
            (note.id * 1000).toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
// Ensure a unique request code
        // Parse date & time
        val dateParts: List<Int> = pickedDate.split("/").map { s: String -> s.toInt() }
        // pickedDate must be day/month/year with three numeric parts. A non-numeric part or fewer
        // than three parts throws here, whereas a bad time only returns.
        val day: Int = dateParts[0]
        val month: Int = dateParts[1]
        val year: Int = dateParts[2]

        // This is 12-hour time with an AM/PM marker in the default locale, so "07:30 PM" becomes
        // hour of day 19. The marker must use the locale's own text, or parsing fails and nothing
        // is scheduled.
        val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val time: Date?
        try {
            time = timeFormat.parse(pickedTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return
        }
        if (time == null) {
            return
        }

        val calendar: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence month - 1. A 3 in the string becomes
        // Calendar.MARCH, whose value is 2.
        calendar.set(year, month - 1, day)

        val timeCalendar: Calendar = Calendar.getInstance()
        timeCalendar.setTime(time)
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))
        // Seconds and milliseconds are zeroed so the alarm lands at the start of the picked minute
        // instead of carrying over the current clock's seconds.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val calendarTimeInMillis: Long = calendar.getTimeInMillis()
        val now: Long = System.currentTimeMillis()

        // A past trigger time is moved forward by exactly one unit of the repeat field. A daily
        // reminder picked for 09:00 when it is already 10:00 becomes 09:00 the next day. A time
        // more than one unit in the past stays in the past. The repeat value comes from the
        // activity's notes, not the note argument, and null counts as "No Repeat".
        if (calendarTimeInMillis < now && (notes.repeatValue ?: "No Repeat") != "No Repeat") {
            calendar.add(repeatToCalendarField(notes.repeatValue), 1)
        }

        if ((notes.repeatValue ?: "No Repeat") == "No Repeat") {
            // This is a one-shot exact alarm that may fire during Doze. A time already in the past
            // fires straight away.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
            )
        } else {
            val interval: Long = frequencyToMillis(notes.repeatValue)

            // This variant is inexact, so the system may defer delivery. It fires once.
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),  // align first trigger to the picked time/date
                pendingIntent
            )
        }

        // The time BootReceiver arms again after a restart.
        getSharedPreferences("reminder_prefs", MODE_PRIVATE).edit().putLong("reminder_time", calendar.timeInMillis).apply()
        // Optional: create a notification channel
        val channel: NotificationChannel = NotificationChannel(
            "note_reminder_channel_" + note.id,  // Unique channel per note
            "Note Reminders for " + note.title,        // Display name shown in system settings
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setDescription("Channel for note reminders")
        channel.enableVibration(true)
        // The pattern is in milliseconds: wait 0, vibrate 500, pause 200, vibrate 500.
        channel.setVibrationPattern(longArrayOf(0, 500, 200, 500))
        val nm: NotificationManager? = getSystemService(
            NotificationManager::class.java
        )
        nm?.createNotificationChannel(channel)
    }

    private fun hasStoragePermission(): Boolean {
        // Below Android 10 both the read and write grants are required. From Android 10 on this
        // returns true without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val write: Int = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val read: Int = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    private fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView: View = activity.getWindow().getDecorView().getRootView()
        val r: Rect = Rect()
        rootView.getWindowVisibleDisplayFrame(r)

        val screenHeight: Int = rootView.getHeight()
        // The keyboard height is whatever the visible frame leaves uncovered, so a 2400 px root
        // with a 1500 px visible frame gives 900 px. The 200 dp threshold keeps the system bars
        // from counting as a keyboard.
        val keypadHeight: Int = screenHeight - (r.bottom - r.top)

        return keypadHeight > dpToPx(activity, 200)
    }

    private fun scrollToCursor() {
        val editText: RichEditText = binding.richEditor
        val scrollView: NestedScrollView = binding.scrollView

        // This is posted so it runs after the pending layout pass, when the edit text's Layout
        // reflects the latest text and cursor.
        scrollView.post(Runnable { scrollCursorIntoView(editText, scrollView) })
    }

    private fun showRecordingDialog() {
        val dialog: BottomSheetDialog = BottomSheetDialog(this)
        val sheet: View = LayoutInflater.from(this).inflate(XmlIds.bottom_sheet_record, null)
        dialog.setContentView(sheet)
        // Back presses and outside taps are blocked, so the sheet closes only through the save or
        // delete buttons, which handle the pending recording.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Recording state is reset before each sheet is shown, so a new recording never starts
        // from a previous count or text.
        isHighlightMode = false
        fontChanged = false
        cursorPosition = 0
        activeHighlightIndex = 0
        pendingText = ""

        val btnDelete: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_close)
        val btnFinish: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_save)
        val timerText: TextView = sheet.findViewById<TextView>(ResourceIds.record_count)
        val highlightIcon: ImageView = sheet.findViewById<ImageView>(ResourceIds.record_toggle_icon)
        val highlightText: TextView = sheet.findViewById<TextView>(ResourceIds.record_toggle_text)
        val highlightLayout: LinearLayout = sheet.findViewById<LinearLayout>(ResourceIds.record_toggle_layout)

        handler = Handler(Looper.getMainLooper())
        // Once posted, this reschedules itself every 1000 ms. While fontChanged is false, each
        // tick adds one to cursorPosition, so cursorPosition counts recorded seconds. While it is
        // true, the count is skipped but the loop keeps running.
        pendingRunnable = object : Runnable {
            override fun run() {
                if (!fontChanged) {
                    cursorPosition += 1

                    // Recording timer
                    updateRecordingTime(timerText)
                }
                handler.postDelayed(this, 1000)
            }
        }

        btnDelete.setOnClickListener(View.OnClickListener { v: View ->
            onRecordingCancelClick(this, dialog, v)
        })

        btnFinish.setOnClickListener(View.OnClickListener { v: View ->
            onRecordingSaveClick(this, highlightText, highlightIcon, dialog, v)
        })

        highlightLayout.setOnClickListener(View.OnClickListener { v: View ->
            onRecordToggleClick(this, highlightText, highlightIcon, timerText, v)
        })

        dialog.show()

        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT)
            // Only the night bit of uiMode is compared. Outside night mode the light navigation
            // bar flag is added so the bar icons stay readable over the transparent bar. A dim
            // amount of 0 leaves the screen behind the sheet undimmed.
            val nightMode: Int = getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )
            } else {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                )
            }
            window.setDimAmount(0f)
        }
    }

    private fun isSameAttachmentList(list1: List<String>?, list2: List<String>?): Boolean {
        // A null list on either side counts as a match. Otherwise the comparison is
        // order-sensitive after trimming: ["a ", "b"] matches ["a", "b"], but ["b", "a"] does not.
        if (list1 == null || list2 == null) return true
        if (list1.size != list2.size) return false
        if (list1.isEmpty() && list2.isEmpty()) return true

        for (i in list1.indices) {
            if (list1[i].trim().compareTo(list2[i].trim()) != 0) {
                return false
            }
        }
        return true
    }

    private fun isLocationEnabled(): Boolean {
        val lm: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on counts as location enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAttachmentOptions() {
        val dialog: BottomSheetDialog = BottomSheetDialog(this)
        val binding: LottieLoaderBinding = LottieLoaderBinding.inflate(layoutInflater)
        dialog.setContentView(binding.getRoot())

        val isTextToSpeechOn: Boolean =
            AppUtils.isUnlockProItem(this, "texttospeech")

        // The animation is hidden while the "texttospeech" preference is on.
        if (isTextToSpeechOn) {
            binding.animationView.setVisibility(View.GONE)
        } else {
            binding.animationView.setVisibility(View.VISIBLE)
        }

        binding.footerLayout.setOnClickListener(View.OnClickListener { v: View -> onRecordClick(this, dialog, v) })

        binding.topBar.setOnClickListener(View.OnClickListener { v: View -> onExportClick(this, dialog, v) })

        binding.emptyLayout.setOnClickListener(View.OnClickListener { v: View -> onEmptyLayoutClick(this, dialog, v) })

        binding.contentLayout.setOnClickListener(View.OnClickListener { v: View ->
            onTextToSpeechClick(this, "texttospeech", dialog, v)
        })

        dialog.show()

        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT)
            val nightMode: Int = getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )
            } else {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                )
            }
            window.setDimAmount(0f)
        }
    }

    private fun toggleListItem(){

        val editText   =   binding.richEditor
        val text       =   editText.text ?: return
        val start      =   editText.selectionStart
        val selectionText   = text.toString()

        // Finds the start of the line holding the cursor. At offset 0, lastIndexOf gets -1 and
        // finds nothing, so lineStart falls back to 0. For "ab\ncd" with the cursor at 4, the
        // newline is at 2, so lineStart is 3.
        val lineStart   = selectionText.lastIndexOf('\n', start - 1).takeIf { it >= 0 }?.plus(1) ?: 0

        // With no newline after the cursor, the line runs to the end of the text. For "ab\ncd"
        // this gives 5, so the line is "cd".
        val lineEnd     = selectionText.indexOf('\n', start).takeIf { it >= 0 } ?: selectionText.length

        val line        = selectionText.substring(lineStart, lineEnd)

        // A FileInfo span on the line marks it as a list item, so its presence decides whether
        // this call removes or adds the marker.
        val bulletSpans = text.getSpans(lineStart, lineEnd, FileInfo::class.java)

        if (bulletSpans.isNotEmpty()) {
            for (span in bulletSpans) {
                text.removeSpan(span)
            }

            // Trimming drops the leading space that was added when the line became a list item.
            val newLine     = line.trim().toString()

            text.replace(lineStart, lineEnd, newLine)

            // Clamped because the line got shorter, and the old end could lie past the text.
            editText.setSelection((lineStart + newLine.length).coerceAtMost(text.length))

        } else {
            // Strips a marker the user typed by hand, such as "1. ", "a. " or a symbol bullet, so
            // the line does not end up with two markers.
            val cleanText =

                ( line.replace(
                    Regex("^(\\d+\\.\\s*|[a-zA-Z]\\.\\s*|[•✓☘✿ꕤ🤎⭐🎀🧿🐾🕒🍒🌸🌷😍🌈➢❖★■○]|\\p{So})\\s*"),
                    ""
                )
                    .trim() )

            // A blank line gets an italic, tinted placeholder so the new item is visible before
            // anything is typed.
            if (cleanText.isEmpty()) {
                val placeholder         = getString(R.string.rich_text_edittext)
                val newLine             = " $placeholder"
                val range               = SpannableStringBuilder(newLine)

                // Colour and italic start at index 1, so the leading space stays unstyled while
                // the FileInfo span below covers the whole range.
                range.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.note_list_selection)),
                    1,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

                )

                range.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    1,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                range.setSpan(FileInfo(false, false), 0, range.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                isDirty = true

                text.replace(lineStart, lineEnd, range)

                // Puts the cursor just after the leading space, in front of the placeholder.
                editText.setSelection(lineStart + 1)

                isDirty = false

            } else {

                val newLine         = " $cleanText"
                val range           = SpannableStringBuilder(newLine)

                range.setSpan(
                    FileInfo(false, false),
                    0,
                    range.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                isDirty = true

                text.replace(lineStart, lineEnd, range)

                // Clamped to the text length so the selection stays inside the text after the
                // replace.
                editText.setSelection((lineStart + range.length).coerceAtMost(text.length))

                isDirty = false

            }
        }
    }

    private fun isToday(dateStr: String): Boolean {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // dbCal keeps the current time, while nowCal takes the parsed date below.
        val dbCal      = Calendar.getInstance()

        val nowCal  = Calendar.getInstance()

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            val date = dateFormat.parse(dateStr)
            if (date != null) {
                // If parse returns null, nowCal keeps the current time and the method returns
                // true.
                nowCal.time = date
            }
        } catch (e: ParseException) {
            return false
        }
        return dbCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)  &&
                dbCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)&&
                dbCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)
    }

    @Throws(java.io.IOException::class)
    private fun createImageFile(): File {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(java.util.Date())
        val storageDir = filesDir
        // createTempFile adds a unique part to the prefix, so two captures in the same second do
        // not collide. The file lives in app-private storage.
        return java.io.File.createTempFile("JPEG_$timeStamp", ".jpg", storageDir)
    }

    @Throws(IOException::class)
    private fun saveTextFile(text: String): File {
        // From Android Q on, files go to the app-specific documents folder, which needs no storage
        // permission. On older versions they go to the shared Documents/Notes folder.
        val baseDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Notes")
        } else {
            File(Environment.getExternalStorageDirectory(), "Documents/Notes")
        }

        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }

        // The file name uses the epoch milliseconds, so separate exports get distinct names.
        val fileName = "note_${System.currentTimeMillis()}.txt"
        val txtFile = File(baseDir, fileName)

        try {
            FileWriter(txtFile).use { writer ->
                writer.write(text)
            }

            // Registers the file with the media scanner so other apps can see it.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(txtFile.absolutePath),
                arrayOf("text/plain"),
                null
            )

            return txtFile
        } catch (e: IOException) {
            Log.e("FileCreation", "Error creating text file", e)
            // The error is logged and rethrown with the original exception as its cause, so
            // callers must still handle IOException.
            throw IOException("Failed to save text file: ${e.message}", e)
        }
    }

    private fun showStyleDialog() {
        // Tap debounce: a call within 500 ms of the previous accepted one is ignored, even if no
        // sheet is open. elapsedRealtime is monotonic, so changing the wall clock cannot break
        // this check.
        if ((SystemClock.elapsedRealtime() - lastSavedTime) < 500) return
        lastSavedTime = SystemClock.elapsedRealtime()

        // Only one style sheet at a time. The field is cleared on dismiss, so a new sheet can open
        // after that.
        if (bottomSheetDialog?.isShowing == true) return
        val bottomSheetDialog = BottomSheetDialog(this@NoteDetailActivity)
        val view = bottomSheetDialog.layoutInflater.inflate(R.layout.n0, null)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        val bulletStyles = listOf(
            BulletStyle("●", "Standard"),
            BulletStyle("1.", "Numbered"),
            BulletStyle("a.", "Letter"),
            BulletStyle("✓", "Checkmark"),
            BulletStyle("☘", "Shamrock"),
            BulletStyle("✿", "Flower"),
            BulletStyle("ꕤ", "Floral Star"),
            BulletStyle("♥", "Heart"),
            BulletStyle("⭐", "Star"),
            BulletStyle("☠", "Skull"),
            BulletStyle("☼", "Sun"),
            BulletStyle("🐾", "Paw Print"),
            BulletStyle("🕒", "Clock"),
            BulletStyle("🍒", "Cherry"),
            BulletStyle("🌸", "Cherry Blossom"),
            BulletStyle("🌷", "Tulip"),
            BulletStyle("😍", "Smiling"),
            BulletStyle("🌈", "Rainbow")
        )
        // ✅ Pick the currently selected bullet from the style list
        val currentSelectedBullet = findSelectedBullet(bulletStyles)
        // Assigned before the adapter is built so the highlight block below can mark the current
        // bullet.
        fontStyleHandler = currentSelectedBullet
        val rvIcons = view.findViewById<RecyclerView>(R.id.S7)
        val ivClose = view.findViewById<ImageView>(R.id.d3)

        val isLandscape = resources.getBoolean(R.bool.a)
        // 18 styles fill 3 rows at 6 columns in landscape, or 6 rows at 3 columns otherwise.
        val span = if (isLandscape) 6 else 3
        rvIcons.layoutManager = GridLayoutManager(this, span)

        attachmentAdapter2 = StyleAdapter(this@NoteDetailActivity, bulletStyles) { selectedStyle ->

            if (fontStyleHandler == selectedStyle && isFocusMode) {
                removeListPrefix()
                // Tapping the already-selected style under this condition removes the bullet:
                // handler cleared, adapter selection set to -1, no bullet char applied.
                fontStyleHandler = null
                setFocusMode(false)
                attachmentAdapter2?.setSelectedPosition(-1)
                applyBulletChar(null)
            } else {
                fontStyleHandler = selectedStyle
                setSelectedCountryCode(selectedStyle.bulletChar)
               onFontPicked(selectedStyle.bulletChar)
                applyBulletChar(selectedStyle)


                // Only "1." and "a." are ordinal, so only they need existing lines renumbered. The
                // renumbered text replaces the whole buffer from 0 to its length.
                if (selectedStyle.bulletChar == "1." || selectedStyle.bulletChar == "a.") {
                    val et = binding.richEditor
                    val editable = et.editableText
                    setDirty(true)
                    // The !! throws if the EditText has no editable text.
                    val newSpannable = contentWatcher.formatListNumbering2(editable!!)
                    editable.replace(0, editable.length, newSpannable)
                    setDirty(false)
                }

                setFocusMode(true)
            }
        }
        // ✅ Highlight current bullet in the new dialog
        fontStyleHandler?.let { current ->
            val selectedIndex = bulletStyles.indexOfFirst { it.bulletChar == current.bulletChar }
            // Matched by bulletChar rather than object identity. With no match (-1), nothing is
            // highlighted and focus mode stays unchanged.
            if (selectedIndex != -1) {
                attachmentAdapter2?.setSelectedPosition(selectedIndex)
                isFocusMode = true
            }
        }

        ivClose.setOnClickListener {
            dismissBottomSheet(bottomSheetDialog, it)
        }

        rvIcons.adapter = attachmentAdapter2
        bottomSheetDialog.setOnDismissListener { onStyleDialogDismissed(it) }

        bottomSheetDialog.window?.apply {
            navigationBarColor = Color.TRANSPARENT
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkMode = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
            decorView.systemUiVisibility = if (isDarkMode) {
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                // The light-navigation-bar flag is set only outside night mode, so the nav icons
                // stay visible against a light background.
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            // Zero dim keeps the note behind the sheet at full brightness while styles are picked.
            setDimAmount(0f)
        }
        bottomSheetDialog.show()
        // The local dialog shadows the field until here. The field is stored only after show(), so
        // the duplicate check above sees it from then on.
        this@NoteDetailActivity.bottomSheetDialog = bottomSheetDialog
    }

    private fun onStyleDialogDismissed(dialogInterface: DialogInterface) {
        bottomSheetDialog = null
    }

    private fun launchImagePicker() {
        // ImageOnly limits the system picker to images. launchVideoPicker uses VideoOnly the same
        // way.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun launchVideoPicker() {
        pickVideoMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }

    private fun markFirstReminderShown() {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        // apply() writes asynchronously. Once set to false, the flag stays false until something
        // writes it again.
        prefs.edit().putBoolean("is_first_reminder", false).apply()
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.P1))
            .setMessage(getString(R.string.R2))
            .setPositiveButton(getString(R.string.y0)) { dialog, which ->
                onDiscardConfirmed(dialog, which)
            }
            .setNegativeButton(getString(R.string.z)) { dialog, which ->
                onDialogDismiss(dialog, which)
            }
            .create()
            .show()
    }

    /**
     * Fills the detail screen from a deleted note: location, background, text style, date and
     * time, attachments and tags.
     */
    private fun handleLabel(note: DeletedNote) {
        deletednotes = note
        noteId2 = note.categoryId
        bulletType = note.fontSize


        if (!note.location.isNullOrEmpty()) {
            binding.wordCount.text = deletednotes.location

            binding.fontPanel.visibility = View.VISIBLE
            binding.wordCount.visibility = View.VISIBLE
            binding.alignCenterIcon.visibility = View.VISIBLE
        } else {

            binding.alignCenterIcon.visibility = View.GONE
            binding.fontPanel.visibility = View.GONE
            binding.wordCount.visibility = View.GONE
        }

        binding.alignCenterIcon.setOnClickListener(View.OnClickListener { view: View ->
            showLocationMenu(this, view)
        })

        // A missing path or an undecodable file leaves the bitmap null, so the note falls back to
        // the solid background colour.
        val bitmap = BitmapFactory.decodeFile(deletednotes.background)

        if (bitmap != null) {
            binding.footerBar.background = BitmapDrawable(resources, bitmap)
            // The status bar is made transparent over an image background, and takes the
            // background colour otherwise so the two match.
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        } else {
            binding.footerBar.setBackgroundColor(backgroundColor)
            window.statusBarColor = backgroundColor
        }

        binding.richEditor.textSize = deletednotes.fontSize.toFloat()
        applyEditorStyle()
        if (!deletednotes.noteImage.isNullOrEmpty()) {
            imageAdapter = ImageAdapter(this, noteId, this)
            binding.attachmentList.adapter = imageAdapter



            // Empty paths are dropped, and the adapter gets a copy so its list is separate from
            // imagePaths.
            imagePaths.addAll(deletednotes.noteImage?.filter { it.isNotEmpty() } ?: emptyList())

            imageAdapter.setImages(java.util.ArrayList<String>(imagePaths))
        }

        if (!deletednotes.noteVideo.isNullOrEmpty()) {
            videoAdapter = VideoAdapter(this, noteId, this)
            binding.gridList.adapter = videoAdapter
            // As with images, empty video paths are dropped and the adapter gets a copy.
            attachments.addAll(deletednotes.noteVideo?.filter { it.isNotEmpty() } ?: emptyList())
            videoAdapter.replaceItems(java.util.ArrayList<String>(attachments))
        }





        // Visibility follows the stored image list, not the filtered copy.
        binding.attachmentList.visibility =
            if (!deletednotes.noteImage.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.gridList.visibility =
            if (!note.noteVideo.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.richEditor.setHtml(deletednotes.notes)

        binding.contentEditor.setText(HtmlUtils.fromHtml(deletednotes.title))


        // A note without its own text colour uses the default text colour.
        textColor = note.textColor ?: ContextCompat.getColor(
            this@NoteDetailActivity,
            ColorIds.defaultTextColor
        )

        binding.richEditor.setTextColor(textColor)
        binding.hintText.text = deletednotes.time
        updateDay(deletednotes.date)
        updateDate(deletednotes.day)
        // The stored time is converted to a 12-hour pattern with seconds and an AM/PM marker.
        updateTime(convertDateFormat(deletednotes.time, "hh:mm:ss a"))

        // The date uses the user's chosen format, which defaults to day/month/four-digit year.
        val dateString = AppUtils.formatDateAuto(
            deletednotes.date,
            AppUtils.getString2("selecteddateformat", "dd/MM/yyyy").toString()
        )


        dateText = deletednotes.reminderDate
        content = deletednotes.reminderTime


        // A note dated today shows the "today" label instead of the formatted date.
        binding.countText.text = if (isToday(note.date)) {
            getString(StringIds2.today)
        } else dateString
        // This replaces the raw time set on tvTime earlier.
        binding.hintText.text = getFormattedTime()
        backgroundPath = deletednotes.background

        alignment = deletednotes.fontFamily
        val assetManager: AssetManager? = assets
        val fontFiles = assetManager?.list("NotesFont")
        val fontPaths = ArrayList<String>()

        fontFiles?.forEach { fileName ->
            fontPaths.add("NotesFont/$fileName")
        }

        // -1 means the note uses the default font
        if (deletednotes.fontFamily != -1) {
            // The font style is an index into the NotesFont asset listing, so it depends on that
            // listing's order and throws when it is outside the list.
            binding.richEditor.typeface = Typeface.createFromAsset(assets, fontPaths[deletednotes.fontFamily])
        }

        val tagIds = deletednotes.tags
        // Tag ids are stored comma-separated, so "a,b" gives [a, b]. A null value gives an empty
        // list, but an empty string gives one empty entry.
        selectedTagIds = if (tagIds != null) {
            java.util.ArrayList(tagIds.split(","))
        } else ArrayList()



        // Audio paths are separated by ", ,", so "x.mp3, ,y.mp3" gives two entries. A null value
        // gives an empty list.
        attachedDocuments =
            deletednotes.recordAudio?.split(", ,")?.toMutableList() ?: ArrayList()

        // Documents use the same ", ," separator as audios.
        attachedAudios = deletednotes.document?.split(", ,")?.toMutableList() ?: ArrayList()

        binding.paletteList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Tapping an audio opens its options menu, anchored to the tapped view.
        audioAdapter = AudioAdapter(this, noteId, this, object : AudioAdapter.OnAudioClickListener {
            override fun onAudioClick(position: Int, anchorView: View) {
                showAudioOptions(position, anchorView)
            }
        }).apply {
            setAudioFiles(ArrayList(attachedDocuments))
        }
        binding.paletteList.adapter = audioAdapter

        binding.itemList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Tapping a document's menu opens the document menu, anchored to the tapped view.
        popupImageAdapter = PopupImageAdapter(this, noteId, this, object : PopupImageAdapter.OnMenuClickListener {
            override fun onMenuClick(position: Int, anchorView: View) {
                showDocumentMenu(position, anchorView)
            }
        }).apply {
            setItems(ArrayList(attachedAudios))
        }
        binding.itemList.adapter = popupImageAdapter

        binding.paletteList.visibility =
            if (attachedDocuments.isEmpty()) View.GONE else View.VISIBLE
        binding.itemList.visibility =
            if (attachedAudios.isEmpty()) View.GONE else View.VISIBLE

        // Deleting a tag removes it from selectedTagIds and refreshes the adapter with the same
        // list. tagadapter is only read when the callback runs, after it has been assigned.
        tagadapter = NoteAdapter(selectedTagIds, { tagToDelete: String ->
            selectedTagIds.remove(tagToDelete)
            tagadapter.setTags(selectedTagIds)
        }, { }, false, false, false)

        binding.historyList.adapter = tagadapter


    }

    /**
     * Entry ids are the positions "0" to "18" as strings, and every entry starts unselected. The
     * Indonesian code is "in", the older form that Java's Locale uses in place of "id".
     */
    private fun initLanguages() {
        // The list is only appended to, so a second call adds another 19 entries.
        attachmentList2.add(
            LanguageData(
                "0",
                resources.getString(StringIds2.english),
                "en",
                false
            )
        )
        attachmentList2.add(LanguageData("1", resources.getString(StringIds2.arabic), "ar",false))
        attachmentList2.add(LanguageData("2", resources.getString(StringIds2.spanish), "es", false))
        attachmentList2.add(LanguageData("3", resources.getString(StringIds2.french), "fr", false))
        attachmentList2.add(LanguageData("4", resources.getString(StringIds2.russian), "ru", false))
        attachmentList2.add(LanguageData("5", resources.getString(StringIds2.portuguese), "pt", false))
        attachmentList2.add(LanguageData("6", resources.getString(StringIds2.persian), "fa", false))
        attachmentList2.add(LanguageData("7", resources.getString(StringIds2.turkish), "tr", false))
        attachmentList2.add(LanguageData("8", resources.getString(StringIds2.hindi), "hi", false))
        attachmentList2.add(LanguageData("9", resources.getString(StringIds2.indonesian), "in", false))
        attachmentList2.add(LanguageData("10", resources.getString(StringIds2.korean), "ko", false))
        attachmentList2.add(LanguageData("11", resources.getString(StringIds2.german), "de", false))
        attachmentList2.add(LanguageData("12", resources.getString(StringIds2.italian), "it", false))
        attachmentList2.add(LanguageData("13", resources.getString(StringIds2.bengali), "bn", false))
        attachmentList2.add(LanguageData("14", resources.getString(StringIds2.urdu), "ur", false))
        attachmentList2.add(LanguageData("15", resources.getString(StringIds2.japanese), "ja", false))
        attachmentList2.add(LanguageData("16", resources.getString(StringIds2.chinese), "zh", false))
        attachmentList2.add(LanguageData("17", resources.getString(StringIds2.vietnamese), "vi", false))
        attachmentList2.add(LanguageData("18", resources.getString(StringIds2.thai), "th", false))
    }

    private fun onTitleFocusChanged(
        activity: NoteDetailActivity,
        view: View,
        hasFocus: Boolean
    ) {
        activity.toolbarAdapter.setItemSelected(ResourceIds.titleFocusItem, hasFocus)
    }

    /** The lists that show a note's attachments; a new note gets them empty, so that its first attachment shows. */
    private fun setUpAttachmentLists() {
        imageAdapter = ImageAdapter(this, noteId, this)
        binding.attachmentList.adapter = imageAdapter
        videoAdapter = VideoAdapter(this, noteId, this)
        binding.gridList.adapter = videoAdapter
        binding.paletteList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        audioAdapter = AudioAdapter(this, noteId, this, object : AudioAdapter.OnAudioClickListener {
            override fun onAudioClick(position: Int, anchorView: View) {
                onItemClick(position, anchorView)
            }
        })
        binding.paletteList.adapter = audioAdapter
        binding.itemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        documentAdapter = DocumentAdapter(this, noteId, this, object : DocumentAdapter.OnMenuClickListener {
            override fun onMenuClick(position: Int, anchorView: View) {
                showPopupMenu2(position, anchorView)
            }
        })
        binding.itemList.adapter = documentAdapter
    }

    private fun handleNoteLoaded(note: NotesModel) {
        notes=note
        noteId2=note.categoryId
        bulletType = note.fontSize
        audioIndex=note.bgCategoryName
        if (notes.isEyeProtectionApplied) {
            showOverlay()
            hasImage= true
        }

        // ✅ Update selectedCategory from the category list
        noteViewModel.archivedCategory.value?.let { categories ->
            currentCategory = categories.find { it.id == noteId2 }
            binding.emptyText.text = currentCategory?.name?.truncateText(8) ?: ""
            Log.d("TAG", "selectedCategory: $currentCategory")
        }

        // ✅ Collect reminders and handle UI update safely
        lifecycleScope.launch {
            // Reminders are read on the IO dispatcher, and only the result comes back to the main
            // thread for the view updates.
            val reminders = withContext(Dispatchers.IO) { fetchReminders(this@NoteDetailActivity, note) }

            // Only the first reminder in the list is shown. No reminders at all resets the
            // reminder UI through handleEmptyReminders.
            if (reminders.isNotEmpty()) {
                val reminder = reminders.first()
                val parts = reminder.reminderDateTime.split(" ")

                // Only reminders with at least three space-separated parts update the UI. A
                // shorter value matches neither branch, so the reminder views are left as they
                // were.
                if (parts.size >= 3) {
                    withContext(Dispatchers.Main) {
                        refreshNoteDetails(this@NoteDetailActivity, parts, reminder)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    handleEmptyReminders(this@NoteDetailActivity)
                }
            }
        }

        // A null repeatValue is shown as "No Repeat".
        binding.repeatText.text = notes.repeatValue ?: "No Repeat"

        // ✅ Handle location setting
        val location = notes.location
        // The location panel and its clear button are shown only when the note has a non-empty
        // location.
        if (!location.isNullOrEmpty()) {
            binding.wordCount.text = location
            binding.fontPanel.visibility = View.VISIBLE
            binding.alignCenterIcon.visibility = View.VISIBLE
        } else {
            binding.alignCenterIcon.visibility = View.GONE
            binding.fontPanel.visibility = View.GONE
        }

        binding.alignCenterIcon.setOnClickListener {
            clearNote(this, it)
        }

        // ✅ Reset formatting UI
        binding.toolbar.boldTb?.getView()?.isChecked = isBoldEnabled
        binding.toolbar.italicTb?.getView()?.isChecked = isItalicEnabled
        binding.toolbar.underlineTb?.getView()?.isChecked = isLocked
        // ✅ Handle background image
        notes.background?.takeIf { it.isNotEmpty() }?.let { backgroundPath ->
            val bitmap = BitmapFactory.decodeFile(backgroundPath)

            if (bitmap != null) {
                binding.footerBar.background = BitmapDrawable(resources, bitmap)
                // The status bar is made transparent only when the background image decoded.
                window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)

                // bgCategoryName 4 gets the dark theme, 1–3 and 5–8 get the light theme, and any
                // other value keeps the plain colour even though the image exists.
                when {
                    notes.bgCategoryName == 4 -> applyDarkTheme(backgroundPath)

                    notes.bgCategoryName in listOf(1, 2, 3, 5, 6, 7, 8) -> applyLightTheme(backgroundPath)

                    else -> binding.footerBar.setBackgroundColor(backgroundColor)
                }
            } else {
                binding.footerBar.setBackgroundColor(backgroundColor)
            }
        } ?: binding.footerBar.setBackgroundColor(backgroundColor)

        // ✅ Set text and update word count
        binding.richEditor.textSize = notes.fontSize.toFloat()
        binding.richEditor.setText(notes.notes)
        updateCharCount()

        // ✅ Set up the image, video, audio and document lists
        setUpAttachmentLists()

        notes.noteImage?.takeIf { it.isNotEmpty() }?.let { images ->
            val filteredImages = images.filter { it.isNotEmpty() }
            // Empty paths are dropped, and the adapter gets a copy of the list rather than
            // imagePaths itself.
            imagePaths.addAll(filteredImages)
            imageAdapter.setImages(ArrayList(imagePaths))
            Log.d("jjjj","imageList: $imagePaths")
            Log.d("jjjj","filteredImages: $filteredImages")
        }

        notes.noteVideo?.takeIf { it.isNotEmpty() }?.let { videos ->
            attachments .addAll(videos.filter { it.isNotEmpty() })
            videoAdapter.replaceItems(ArrayList(attachments ))
        }

        // ✅ Set visibility of Image/Video Adapters
        binding.attachmentList.visibility = if (!notes.noteImage.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.gridList.visibility = if (!notes.noteVideo.isNullOrEmpty()) View.VISIBLE else View.GONE

        // ✅ Load note content
        runOnUiThread { loadNoteContent(this) }

        // ✅ Set text color
        fontSize = notes.textColor ?: 0
        // A stored colour of 0 counts as unset, so fully transparent black can never be applied as
        // a text colour.
        if (fontSize != 0) {
            binding.richEditor.setTextColor(fontSize)
        }

        // ✅ Set reminder details
        binding.hintText.text=notes.time
        setDescription(notes.date)
        setNoteTitle(notes.day)
        setNoteContent(convertDateFormat(notes.time, "hh:mm:ss a"))
        val dateFormat = AppUtils.formatDateAuto(
            notes.date,
            AppUtils.getString2("selecteddateformat", "dd/MM/yyyy").toString()
        )

        // The raw reminder date and time are kept as they are stored, apart from the formatted
        // date shown in countText.
        this@NoteDetailActivity.dateText = note.reminderDate
        this@NoteDetailActivity.content = note.reminderTime
        binding.countText.text = if (isToday(notes.date)) getString(StringIds.todayLabel) else dateFormat
        binding.hintText.text =getTime2()

        // ✅ Handle background settings
        backgroundPath = notes.background


        // ✅ Handle font family
        alignment = notes.fontFamily

        // ✅ Load font list dynamically
        val fontFiles = assets?.list("NotesFont")
        // fontList keeps the order that assets.list returns, and a stored fontFamily index only
        // points at the same file while that order stays the same.
        val fontList = ArrayList<String>()
        if (fontFiles != null) {
            for (fontFile in fontFiles) {
                fontList.add("NotesFont/$fontFile")
            }
        }

        // A fontFamily of -1 means no custom font. Any other value is an index into fontList, so
        // it has to be below the number of files under NotesFont or the lookup throws.
        notes.fontFamily.takeIf { it != -1 }?.let { fontIndex ->
            val typeface = Typeface.createFromAsset(assets, fontList[fontIndex])
            binding.richEditor.typeface = typeface

        }

        // ✅ Tags & Attachments
        selectedTagIds= ArrayList<String>(notes.tags?.split(",") ?: emptyList())
        // recordAudio feeds attachedDocuments, which goes to the audio adapter, and document feeds
        // attachedAudios, which goes to the document adapter. Entries are split on ", ,". A null
        // field gives an empty list, but an empty string gives one empty entry, so that list
        // counts as non-empty.
        attachedDocuments = notes.recordAudio?.split(", ,")?.toMutableList() ?: mutableListOf()
        attachedAudios = notes.document?.split(", ,")?.toMutableList() ?: mutableListOf()

        audioAdapter?.setAudioFiles(ArrayList(attachedDocuments))

        documentAdapter?.setItems(ArrayList(attachedAudios))

        // ✅ Set visibility of audio/doc adapters
        binding.paletteList.visibility = if (attachedDocuments.isNotEmpty()) View.VISIBLE else View.GONE
        binding.itemList.visibility = if (attachedAudios.isNotEmpty()) View.VISIBLE else View.GONE

        // ✅ Setup tag adapter
        tagadapter = TagAdapter(
            selectedTagIds,
            { tagToDelete ->
                selectedTagIds.remove(tagToDelete)
                tagadapter.setTags(selectedTagIds)
            },
            { },
            false,
            false,
            false
        )
        binding.historyList.adapter = tagadapter
    }

    private fun saveNote() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BaseBottomSheetDialogStyle)
        bottomSheetDialog.setContentView(R.layout.bottomshit_save_notes)
        // Back and outside touches cannot close the sheet, which leaves Stop as the way out, and
        // Stop halts speech before dismissing.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        bottomSheetDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // No dimming, so the note stays fully visible behind the sheet.
        bottomSheetDialog.window?.setDimAmount(0.0f)
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        bottomSheetDialog.behavior.isDraggable = true
        // These views must exist in the sheet layout. A missing id throws here, before the sheet
        // is shown.
        val imgPlayPause = bottomSheetDialog.findViewById<ImageView>(R.id.imgPlayPause)!!
        val tvPlayPause = bottomSheetDialog.findViewById<TextView>(R.id.tvPlayPause)!!
        val llPlay = bottomSheetDialog.findViewById<LinearLayout>(R.id.llPlay)!!
        val llStop = bottomSheetDialog.findViewById<LinearLayout>(R.id.llStop)!!
        val lottieAnim = bottomSheetDialog.findViewById<LottieAnimationView>(R.id.lottieAnim)!!

        var isPlaying = false
        var isPaused = false
        var lastTranslatedText = ""
        var pausedPosition = 0

        // Set up Lottie animation
        lottieAnim.repeatCount = LottieDrawable.INFINITE

        // Keeps the sheet in step with the speech of the main note
        val mainUtteranceListener = object : UtteranceProgressListener() {
            // Speech callbacks may arrive off the main thread, so every view and flag change is
            // posted to the UI thread.
            override fun onStart(p0: String?) {
                runOnUiThread {
                    lottieAnim.visibility = View.VISIBLE
                    lottieAnim.playAnimation()
                    isPlaying = true
                    isPaused = false
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                }
            }

            override fun onDone(p0: String?) {
                runOnUiThread {
                    lottieAnim.cancelAnimation()
                    lottieAnim.visibility = View.GONE
                    isPlaying = false
                    isPaused = false
                    pausedPosition = 0
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                }
            }

            override fun onError(p0: String?) {
                runOnUiThread {
                    lottieAnim.cancelAnimation()
                    lottieAnim.visibility = View.GONE
                    isPlaying = false
                    isPaused = false
                    pausedPosition = 0
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                    Toast.makeText(this@NoteDetailActivity, "Error during speech", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // This replaces any progress listener already set on the shared textToSpeech. The flags it
        // updates are locals of this sheet, so each opening starts from a stopped state.
        textToSpeech.setOnUtteranceProgressListener(mainUtteranceListener)

        // Plays translated text
        fun onSpeakClick() {
            if (!isPlaying) {
                if (isPaused && lastTranslatedText.isNotEmpty()) {
                    // Resume only translated text
                    val params = Bundle()
                    // TextToSpeech has no pause. Resuming speaks lastTranslatedText again from its
                    // start, and QUEUE_FLUSH drops anything still queued.
                    textToSpeech.speak(lastTranslatedText, TextToSpeech.QUEUE_FLUSH, params, "tts_translation")
                    // The flag is set before onStart arrives, so a second quick tap already takes
                    // the pause branch.
                    isPlaying = true
                    isPaused = false
                    updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                } else {
                    // Start playback with translated text
                    val params = Bundle()
                    // A null result counts as empty text and ends in the "No text to speak" toast
                    // without speaking.
                    val textToSpeak = translateText(noteId2, binding.richEditor.text.toString()) ?: ""
                    lastTranslatedText = textToSpeak

                    if (lastTranslatedText.isNotEmpty()) {
                        textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params, "tts_translation")
                    } else {
                        isPlaying = false
                        isPaused = false
                        updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
                        Toast.makeText(this@NoteDetailActivity, "No text to speak", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Pause playback
                textToSpeech.stop()
                isPaused = true
                isPlaying = false
                updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
            }
        }

        // The play button translates the note and speaks it through toggleSpeech, which keeps the
        // playback state in these holders.
        val playing = Ref.BooleanRef()
        val paused = Ref.BooleanRef()
        val translated = Ref.ObjectRef<String>().apply { element = "" }
        val spokenIndex = Ref.IntRef()

        // Stops speech and resets the playback state
        fun stopSpeaking() {
            playing.element = false
            paused.element = false
            translated.element = ""
            textToSpeech.stop()
            isPlaying = false
            isPaused = false
            pausedPosition = 0
            lastTranslatedText = ""
            lottieAnim.cancelAnimation()
            lottieAnim.visibility = View.GONE
            updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)
        }

        // Speak button click
        llPlay.setOnClickListener {
            // Once speech has finished or failed, the listener has reset the local flags, and the
            // holders follow them so the tap starts playback again.
            if (!isPlaying && !isPaused) {
                playing.element = false
                paused.element = false
            }
            toggleSpeech(playing, paused, translated, lottieAnim, imgPlayPause, tvPlayPause, spokenIndex, mainUtteranceListener)
        }

        // Stop button
        llStop.setOnClickListener {
            stopSpeaking()
            bottomSheetDialog.dismiss()
        }

        // Initialize UI state
        updateToggleState(imgPlayPause, tvPlayPause, isPlaying, isPaused)

        bottomSheetDialog.show()
    }

    private fun focusEditorAtEnd() {
        binding.richEditor.requestFocus()
        // An editor with null text gets cursor position 0.
        binding.richEditor.setSelection(binding.richEditor.text?.length ?: 0)
        showKeyboard()
    }

    private fun loadNoteContent() {
        var content = notes.notes
        // Every inline font size of the note is set to the first size found
        val fontSizeRegex = Regex("font-size:(\\d+)px")
        val fontSizes = fontSizeRegex.findAll(content).map { it.groupValues[1].toInt() }.toList()
        if (fontSizes.isNotEmpty()) {
            // Example: "font-size:18px" followed later by "font-size:24px" leaves both as
            // "font-size:18px". With no match, the content is kept as it is. A digit run too long
            // for an Int makes toInt() throw before any replacement.
            content = fontSizeRegex.replace(content, "font-size:" + fontSizes.first() + "px")
        }
        binding.contentEditor.setText(HtmlUtils.fromHtml(notes.title))
        binding.richEditor.setHtml(content)
    }

    private fun onMoreClick() {
        hideKeyboard()
        val dialog = Dialog(this, R.style.CustomDialogStyle)
        dialog.setContentView(R.layout.dialog_select_format)

        val isTablet = dialog.context.resources.getBoolean(R.bool.isTablet)

        dialog.window?.setLayout(
            if (isTablet) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val rbText = dialog.findViewById<ImageView>(R.id.rbtext)
        val rbPdf = dialog.findViewById<ImageView>(R.id.rbpdf)
        val rbImage = dialog.findViewById<ImageView>(R.id.rbImage)
        val rbaudio = dialog.findViewById<ImageView>(R.id.rbaudio)
        val llFormatText = dialog.findViewById<LinearLayout>(R.id.llFormatText)
        val llFormatPdf = dialog.findViewById<LinearLayout>(R.id.llFormatPdf)
        val llFormatImage = dialog.findViewById<LinearLayout>(R.id.llFormatImage)
        val llFormataudio = dialog.findViewById<LinearLayout>(R.id.llFormataudio)
        val btnOK = dialog.findViewById<TextView>(R.id.tvOK)
        val btnCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val move = dialog.findViewById<ImageView>(R.id.move)
        // This must match the radio images set just below, which mark "text" as selected when the
        // dialog opens.
        var selectedOption = "text"

        rbText.setImageResource(R.drawable.radio_selected)
        rbPdf.setImageResource(R.drawable.unselected_green)
        rbImage.setImageResource(R.drawable.unselected_green)
        rbaudio.setImageResource(R.drawable.unselected_green)

        llFormatText.setOnClickListener {
            selectedOption = "text"
            rbText.setImageResource(R.drawable.radio_selected)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }
        llFormatPdf.setOnClickListener {
            selectedOption = "pdf"
            rbPdf.setImageResource(R.drawable.radio_selected)
            rbText.setImageResource(R.drawable.unselected_green)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }

        llFormatImage.setOnClickListener {
            selectedOption = "image"
            rbImage.setImageResource(R.drawable.radio_selected)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbText.setImageResource(R.drawable.unselected_green)
            rbaudio.setImageResource(R.drawable.unselected_green)
        }

        llFormataudio.setOnClickListener {
            selectedOption = "txt"
            rbaudio.setImageResource(R.drawable.radio_selected)
            rbImage.setImageResource(R.drawable.unselected_green)
            rbPdf.setImageResource(R.drawable.unselected_green)
            rbText.setImageResource(R.drawable.unselected_green)
        }

        // move is shown only to users who are not premium.
        if (AppUtils.isPremiumUser(this)) {
            move.visibility = View.GONE
        } else {
            move.visibility = View.VISIBLE
        }
        btnOK.setOnClickListener {
            // selectedOption is one of "text", "pdf", "image" or "txt" at this point.
            confirmFormat(selectedOption, this, dialog, it)
        }
        btnCancel.setOnClickListener {
            dismissOptionDialog(dialog, it)
        }

        dialog.show()
    }

    private fun hasPermissions(permissions: Array<String>): Boolean {
        // all() on an empty array returns true, so asking for no permissions counts as granted.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun dpToPx(activity: Activity, dp: Int): Int {
        // Truncates toward zero. For example, 10 dp at density 2.75 gives 27.5, which becomes 27
        // px.
        return (dp * activity.resources.displayMetrics.density).toInt()
    }

    private fun toggleSpeech(
        isPlaying: Ref.BooleanRef,
        isPaused: Ref.BooleanRef,
        lastTranslatedText: Ref.ObjectRef<String>,
        lottieAnim: LottieAnimationView,
        imgPlayPause: ImageView,
        tvPlayPause: TextView,
        spokenIndex: Ref.IntRef,
        progressListener: UtteranceProgressListener
    ) {
        // Both editors are read as one utterance, joined by ". ". An empty contentEditor still
        // yields a leading ". ".
        val s1 = binding.contentEditor.text.toString() +". "+ binding.richEditor.text.toString()

        if (!isPlaying.element && !isPaused.element) {
            // --- First time play: translate before speaking ---
            if (lastTranslatedText.element.isEmpty()) {
                TranslateTextTask(s1,currentCountry) { translated ->
                    runOnUiThread {
                        // An empty translation leaves isPlaying false, so the next tap tries
                        // translating again.
                        if (translated.isNotEmpty()) {
                            lastTranslatedText.element = translated

                            spokenIndex.element = 0
                            textToSpeech.setOnUtteranceProgressListener(rangeTracker(spokenIndex, 0, progressListener))
                            speakText(translated)
                            lottieAnim.visibility = View.VISIBLE
                            lottieAnim.playAnimation()
                            isPlaying.element = true
                            updateToggleState(imgPlayPause, tvPlayPause, true, isPaused.element)
                        } else {
                            Toast.makeText(this, "Translation failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                }.execute()
            }
            else {
                // Already translated → speak immediately
                spokenIndex.element = 0
                textToSpeech.setOnUtteranceProgressListener(rangeTracker(spokenIndex, 0, progressListener))
                speakText(lastTranslatedText.element)
                lottieAnim.visibility = View.VISIBLE
                lottieAnim.playAnimation()
                isPlaying.element = true
                updateToggleState(imgPlayPause, tvPlayPause, true, isPaused.element)
            }
        } else if (isPaused.element) {
            // --- Resume ---
            if (lastTranslatedText.element.isNotEmpty()) {
                // The resume offset is the last range start recorded while speaking. Speaking restarts
                // from that character of the cached translation rather than from the start.
                val subSequence = lastTranslatedText.element.substring(spokenIndex.element)
                textToSpeech.setOnUtteranceProgressListener(rangeTracker(spokenIndex, spokenIndex.element, progressListener))
                speakText(subSequence)
                lottieAnim.visibility = View.VISIBLE
                lottieAnim.playAnimation()
                isPlaying.element = true
                isPaused.element = false
                updateToggleState(imgPlayPause, tvPlayPause, isPlaying.element, false)
            }
        } else {
            // --- Pause ---
            // Records where the next utterance starts, then restores the regular listener
            textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {

                override fun onStart(utteranceId: String?) {
                }

                // Fires for the first range spoken after stop(). It records where that range
                // starts as the resume offset, then puts back the regular listener so only one
                // offset is ever captured per pause.
                override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                    spokenIndex.element = start
                    textToSpeech.setOnUtteranceProgressListener(progressListener)

                }

                override fun onDone(utteranceId: String?) {
                }

                override fun onError(utteranceId: String?) {
                }
            })
            // The capturing listener is installed before stop() so that no range callback from
            // this point on reaches the regular progressListener.
            textToSpeech.stop()

            isPlaying.element = false
            isPaused.element = true
            lottieAnim.pauseAnimation()
            updateToggleState(imgPlayPause, tvPlayPause, isPlaying.element, isPaused.element)

        }
    }

    // Passes progress on to the regular listener and records each range start, offset by base
    private fun rangeTracker(spokenIndex: Ref.IntRef, base: Int, progressListener: UtteranceProgressListener) =
        object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) = progressListener.onStart(utteranceId)
            override fun onDone(utteranceId: String?) = progressListener.onDone(utteranceId)
            @Suppress("DEPRECATION")
            override fun onError(utteranceId: String?) = progressListener.onError(utteranceId)
            override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                spokenIndex.element = base + start
            }
        }

    private fun showEmojiPicker() {
        if (isEmojiShown) return

        // Create and show emoji picker using fragment API
        val emojiPickerSheet: EmojiPickerSheet = EmojiPickerSheet.create(
            object : EmojiPickerSheet.EmojiListener {
                override fun onEmojiClick(emojiUnicode: String) {
                    val emojiTool = binding.toolbar.emojiTb
                    emojiTool?.getStyle()?.applyStyle()
                    val editText = emojiTool?.getStyle()?.getEditText()
                    if (editText != null) {
                        val selectionStart = editText.selectionStart
                        val selectionEnd = editText.selectionEnd
                        editText.text?.replace(selectionStart, selectionEnd, emojiUnicode)
                        // The cursor goes right after the inserted emoji. length counts UTF-16
                        // units, so an emoji stored as a surrogate pair moves the cursor by 2.
                        val cursorPosition = selectionStart + emojiUnicode.length
                        editText.setSelection(cursorPosition)
                        // The selection is set again after the next layout pass, so the caret
                        // stays after the emoji once the edited text is re-laid out.
                        editText.post {
                            editText.requestLayout()
                            editText.invalidate()
                            editText.setSelection(cursorPosition)
                        }
                    }
                }
            }
        )

        emojiPickerSheet.setOnDismissListener {
            isEmojiShown = false
        }
        // The flag is set before show() and cleared only by the dismiss listener. Repeated taps
        // while the sheet is open are ignored by the guard at the top.
        isEmojiShown = true
        emojiPickerSheet.show(supportFragmentManager, "emoji_fragment")
    }

    private fun applyLanguage() {
        currentCountry = AppUtils.getStringOrNull(
            AppUtils.getLocaleCountryCodeValue()
        ) ?: ""
        currentLanguage = AppUtils.getStringOrNull(
            AppUtils.getLocaleLanguageValue()
        ) ?: ""

        // A saved country code takes priority. Without one, the device language code is compared
        // against each entry's country code. Every entry's selected flag is rewritten, so stale
        // selections are cleared.
        if (currentCountry.isNotEmpty()) {
            attachmentList2.forEach {
                it.isSelected = it.code_country == currentCountry
            }
        } else {
            val locale = Locale.getDefault()
            val languageCode = locale.language

            attachmentList2.forEach {
                it.isSelected = it.code_country == languageCode
            }
        }
    }

    private fun encodePdf(spannableTitle: Spannable, spannableBody: Spannable, context: Context) {
        val pdfDocument = PdfDocument()
        // 595 x 842 points (1/72 inch each) is an A4 page. There is only one page, so text that
        // runs past the page height is cut off.
        val pageWidth = 595
        val pageHeight = 842
        val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
        val page: PdfDocument.Page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas

        val textPaint = TextPaint()

        // ---------- DRAW TITLE ----------
        textPaint.textSize = 26f
        textPaint.isFakeBoldText = true

        val titleLayout = StaticLayout(
            spannableTitle,
            textPaint,
            canvas.width - 20,
            Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )

        canvas.save()
        // The title is drawn 20 points from the left and 50 from the top. The body starts at 100,
        // so a title taller than about 50 points overlaps it.
        canvas.translate(20f, 50f)
        titleLayout.draw(canvas)
        canvas.restore()

        textPaint.textSize = 18f
        textPaint.isFakeBoldText = false

        // A spacing add of 20 puts 20 extra points between body lines.
        val bodyLayout = StaticLayout(
            spannableBody,
            textPaint,
            canvas.width - 20,
            Layout.Alignment.ALIGN_NORMAL,
            1f, 20f, false
        )

        canvas.save()
        canvas.translate(20f, 100f)
        bodyLayout.draw(canvas)
        canvas.restore()

        pdfDocument.finishPage(page)

        // The millisecond timestamp gives each export its own file name.
        val fileName = "note_${System.currentTimeMillis()}.pdf"

        try {
            val intent = Intent(context, PdfNotesActivity::class.java)

            // Android 10 and later write through MediaStore into Downloads/Notes/Pdf and pass a
            // content URI as "uri". Older versions write the file directly and pass "path". The
            // receiving activity has to accept either extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ → save through MediaStore in Downloads
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DOWNLOADS + "/Notes/Pdf"
                    )
                }

                val resolver = context.contentResolver
                // A null insert or a null stream becomes an IOException, so both failures end in
                // the same toast.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                    ?: throw IOException("Failed to create file in Downloads")

                val outputStream = resolver.openOutputStream(uri)
                    ?: throw IOException("Output stream null")
                pdfDocument.writeTo(outputStream)
                outputStream.close()

                // Pass the content URI to the next activity
                intent.putExtra("uri", uri.toString())
            } else {
                // Android 9 and below → use direct file path
                val pdfDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Notes/Pdf"
                )
                if (!pdfDir.exists()) pdfDir.mkdirs()

                val pdfFile = File(pdfDir, fileName)
                val outputStream = FileOutputStream(pdfFile)
                pdfDocument.writeTo(outputStream)
                outputStream.close()

                // Pass the absolute path
                intent.putExtra("path", pdfFile.absolutePath)
            }

            context.startActivity(intent)
            AdsManager.adsPaused = true
            if (context is Activity){
                context.overridePendingTransition(AnimIds.enter,
                    AnimIds.exit)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, context.getString(StringIds2.pdfSaveFailed), Toast.LENGTH_SHORT).show()
        } finally {
            // The PdfDocument is closed whether or not writing succeeds.
            pdfDocument.close()
        }
    }

    private fun fetchCategories() {


        // onFailure drops errors silently. Attachment paths are set only on a successful response
        // that has a body.
        ApiClient.client.create(ApiInterface::class.java)
            .getCategories("YOUR_API_KEY", "apple", "ios", "15").enqueue(
                object : Callback<ResponseData> {
                    override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                    }


                    override fun onResponse(
                        call: Call<ResponseData>,
                        response: Response<ResponseData>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            this@NoteDetailActivity.setAttachmentPaths(response.body()!!.data)
                        }
                    }
                })


    }

    private fun updateDateTime() {

        val year = convertDateFormat(getDate(), "yyyy").toInt()
        val month = convertDateFormat(getDate(), "MM").toInt()
        val day = convertDateFormat(getDate(), "dd").toInt()

        val bottomSheet = Dialog(this, R.style.DialogTheme)
        bottomSheet.setContentView(R.layout.dialog_reminder)

// Handle screen width for phones & tablets
        val isTablet = bottomSheet.context.resources.getBoolean(R.bool.isTablet)
        // Tablets wrap the dialog width; phones stretch it to the full screen width.
        bottomSheet.window?.setLayout(
            if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

// Bind UI
        val cancel = bottomSheet.findViewById<TextView>(R.id.tvCancel)
        val okBtn = bottomSheet.findViewById<TextView>(R.id.tvSave)
        val dateTextView = bottomSheet.findViewById<TextView>(R.id.tvDate)
        val timeText = bottomSheet.findViewById<TextView>(R.id.tvTime)
        val btnRepeat = bottomSheet.findViewById<LinearLayout>(R.id.llTime)
        val btnNewRepeat = bottomSheet.findViewById<LinearLayout>(R.id.llRepeat)
        val repeatValue = bottomSheet.findViewById<TextView>(R.id.tvRepeat)
        val calendarView = bottomSheet.findViewById<CalendarView>(R.id.calendarView)
        val leftButton = bottomSheet.findViewById<ImageView>(R.id.ivPrevious)
        val rightButton = bottomSheet.findViewById<ImageView>(R.id.ivNext)

        // The Ref holders let the click listeners read and change the chosen day and time after
        // this function has returned.
        val selectedreminderCalendar = Ref.ObjectRef<Any?>()
        val selectedRemindertime = Ref.ObjectRef<String>()

        // A note with no stored repeat shows "No Repeat".
        val repeatFromNotes = notes.repeatValue ?: "No Repeat"
        repeatValue.text = repeatFromNotes

// Show current date in calendar
        calendarView.scrollToCalendar(year, month, day)

        if (dateText != null) {
            // dateText must be in "dd/MM/yyyy" form. Parsing and formatting it again writes it
            // back in that same pattern.
            val date = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(dateText)
            date?.let {
                val calendar = Calendar.getInstance()
                calendar.time = it
                dateTextView.text =
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time)
                // Calendar.MONTH is zero-based while scrollToCalendar takes the 1-12 month that
                // the "MM" value above also uses, so one is added here.
                calendarView.scrollToCalendar(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
        } else {
            dateTextView.text =
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Calendar.getInstance().time)
        }

        // The query suspends on the IO dispatcher, so the lines after this block run first with
        // the old dateText and content. The fields and views are updated only when the saved
        // reminder comes back.
        if (reminderTime2 != null) {
            // Load the saved reminder and show its date, time and repeat value
            lifecycleScope.launch {
                val reminder = withContext(Dispatchers.IO) {
                    NotesDatabase.getDatabase(this@NoteDetailActivity).notesDao().getAttachmentsForNote(notes.id).firstOrNull()
                }
                if (reminder != null) {
                    // The stored value is expected to be "date time marker", as in "dd/MM/yyyy
                    // hh:mm a". With fewer than three space-separated parts the reminder is
                    // ignored and the dialog keeps its defaults.
                    val parts = reminder.reminderDateTime.split(" ")
                    if (parts.size >= 3) {
                        withContext(Dispatchers.Main) {
                            dateText = parts[0]
                            // This rejoins the time and the AM/PM marker into the same "hh:mm a"
                            // text shown in timeText.
                            content = "${parts[1]} ${parts[2]}"
                            dateTextView.text = dateText
                            timeText.text = content
                            repeatValue.text = reminder.repeatValue
                        }
                    }
                }
            }
        } else {
            // Fallback to current date/time
            if (dateText == null) {
                dateText = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
                dateTextView.text = dateText
            }
            if (content == null) {
                // This is a 12-hour time with a locale-dependent AM/PM marker, such as "09:05 PM".
                // It contributes two of the three space-separated parts parsed above.
                content = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
                timeText.text = content
            }
        }



        if (content != null) {
            timeText.text = content
            binding.titleCounter.text = "$dateText $content"
        }else {
            timeText.text =
                SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Calendar.getInstance().time)
        }
// Calendar navigation
        leftButton.setOnClickListener { calendarView.showPreviousMonth() }
        rightButton.setOnClickListener { calendarView.showNextMonth() }

// Date Selection Listener
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectCallback {
            override fun onCalendarOutOfRange(calendar: CalendarDay?) {
            }


            override fun onCalendarSelect(date: CalendarDay?, isClick: Boolean) {
                date?.let {
                    // CalendarDay months run 1-12, so one is subtracted for java.util.Calendar.
                    // The current time of day is kept.
                    val selectedCalendar = Calendar.getInstance().apply {
                        set(it.year, it.month - 1, it.day)
                    }

                    // Today is cut back to midnight so that picking today is accepted. Only days
                    // before today are rejected.
                    val todayCalendar = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }

                    if (selectedCalendar.before(todayCalendar)) {
                        Toast.makeText(this@NoteDetailActivity, "Enter valid date", Toast.LENGTH_SHORT).show()
                    } else {
                        val formattedDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(selectedCalendar.time)
                        dateTextView.text = formattedDate
                   setCategoryName(formattedDate)
                        // This replaces the holder seeded from calendarView.selectedCalendar, so
                        // saveReminder sees the last valid tap.
                        selectedreminderCalendar.element = date
                    }
                }
            }
        })
        // Only the month and year are replaced here. The day and time of day stay at now, and only
        // the time part is formatted below.
        val selectedCal = Calendar.getInstance().apply {
            set(Calendar.MONTH, month - 1)
            set(Calendar.YEAR, year)
        }


        cancel.setOnClickListener { bottomSheet.dismiss() }

        selectedRemindertime.element = SimpleDateFormat("hh:mm a", Locale.getDefault())
            .format(selectedCal.time)

        // This is seeded with the view's current selection so that saving without tapping a day
        // still passes a value.
        selectedreminderCalendar.element = calendarView.selectedCalendar

        btnRepeat.setOnClickListener { showReminderTimePicker(this,
            selectedRemindertime,
            timeText, it) }

        btnNewRepeat.setOnClickListener { showRepeatDialog(this, repeatValue, it) }

        okBtn.setOnClickListener { saveReminder( repeatValue, selectedreminderCalendar, this,
            selectedRemindertime,
            bottomSheet, it)
        }

        bottomSheet.show()
    }

    /**
     * URIs that FileUtils.getPath cannot resolve are dropped without notice. If none resolve, an
     * empty list is still passed on.
     */
    private fun handleImagesSelected(context: NoteDetailActivity, list: List<Uri>) {
        val selectedImages = list
        if (selectedImages.isNotEmpty()) {
            val paths = mutableListOf<String>()

            for (uri in selectedImages) {
                val path = FileUtils.getPath(context, uri)
                path?.let {
                    paths.add(it)
                }
            }
            context.copyImagesToStorage(paths)

        } else {
            Log.e(AddNotesActivity::class.simpleName, "No images selected")
        }
    }

    private fun speakText(textToSpeak: String) {
        if (textToSpeak.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_text_to_speak), Toast.LENGTH_SHORT).show()
            return
        }

        val locale = Locale(currentLanguage)
        val result = textToSpeech.setLanguage(locale)
        // setLanguage reports whether the voice data exists. If it does not, the user gets a toast
        // and nothing is spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(this, getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show()
        } else {
            val params = Bundle()
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "uniqueId")
            // QUEUE_FLUSH drops whatever is still being spoken. Every call uses the same utterance
            // id, so progress callbacks cannot tell calls apart.
            textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params, "uniqueId")
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
            // High-accuracy updates arrive about every 4 s, never faster than 3 s, and are batched
            // for at most 4 s. The first fix waits for an accurate location.
            val locationRequest = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                4000L
            ).setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(3000L)
                .setMaxUpdateDelayMillis(4000L)
                .build()

            binding.fontPanel.isVisible = true
            binding.wordCount.text = getString(R.string.fetching_location)
            binding.locationLoader.isVisible = true

            // Without fine location permission no updates are requested, and the row keeps showing
            // the loading state.
            if (ContextCompat.checkSelfPermission(
                    this@NoteDetailActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                // Callbacks run on the main looper, so onLocationReceived may update views
                // directly.
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper()
                )
                locationUpdates = locationRequest
            }
        }

    private fun startAudioRecording() {
        // Any earlier recorder is freed before a new one takes the microphone.
        mediaRecorder?.release() // Clean up previous recorder

        mediaRecorder = MediaRecorder().apply {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file. Setting them out of order throws IllegalStateException.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(audioPath)

            try {
                prepare()
                start()
            } catch (e: Exception) {
                Log.e("AudioRecording", "Failed to start recording", e)
                // Inside apply, this releases the new recorder. The field is then cleared so that
                // later code sees no active recording.
                release()
                mediaRecorder = null
                Toast.makeText(this@NoteDetailActivity, getString(R.string.recording_failed), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun openAppSettings() {
        AdsManager.adsPaused = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package:" URI holding this app's package name opens the app's own details page in
        // Settings.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Same resolution as for images: unresolved URIs are skipped and the remaining paths go to
     * addVideoPaths.
     */
    private fun handleDocumentsPicked(context: NoteDetailActivity, list: List<Uri>) {
        val selectedDocument = list
        if (selectedDocument.isNotEmpty()) {
            val paths = mutableListOf<String>()

            for (uri in selectedDocument) {
                val path = FileUtils.getPath(context, uri)
                path?.let {
                    paths.add(it)
                }
            }
            context.addVideoPaths(paths)


        } else {
            Log.e(AddNotesActivity::class.simpleName, "No images selected")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupMenu(anchorView: View) {
        // isBusy is set once the popup is shown; this return keeps a second popup from opening
        // while it stays set.
        if (isBusy) return
        val view = layoutInflater.inflate(R.layout.k0, null)
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        popupWindow.elevation = 4f
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Drops below the anchor, shifted 10 pixels to the left.
        popupWindow.showAsDropDown(anchorView, -10, 0)
        hideKeyboard()
        isBusy = true
        popupWindow.setOnDismissListener {
            resetEditingFlag(this)

        }


        val ivVoice = view.findViewById<ImageView>(R.id.z2)

        // The z2 icon shows V when hasImages is true and W otherwise.
        if (hasImages) {
            ivVoice.setImageResource(R.drawable.V)
        }else{
            ivVoice.setImageResource(R.drawable.W)

        }

        if (notes.isArchived){
            view.findViewById<TextView>(R.id.mb).text = resources.getText(R.string.b3)
            view.findViewById<ImageView>(R.id.p2).setImageResource(R.drawable.k1)
        }else{
            view.findViewById<TextView>(R.id.mb).text = resources.getText(R.string.n)
            view.findViewById<ImageView>(R.id.p2).setImageResource(R.drawable.m0)
        }

        // For a private note the y8 row is forced visible and ten other rows are hidden; rows not
        // named here keep their layout visibility.
        if (::notes.isInitialized && notes.isPrivate){

            view.findViewById<RelativeLayout>(R.id.y8).visibility=View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.F8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.l8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.B8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.I8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.w8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.u8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.Z7).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.a8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.c8).visibility=View.GONE
            view.findViewById<RelativeLayout>(R.id.D8).visibility=View.GONE
        }
        view.findViewById<RelativeLayout>(R.id.y8).setOnClickListener {
            onTrashMenuItemClick(this, popupWindow, it)
        }
        view.findViewById<RelativeLayout>(R.id.u8).setOnClickListener {
            onDeletePopupClick(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.n8).setOnClickListener {
            onSharePopupClick(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.C8)
            .setOnClickListener {
                onReminderPopupClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.c8)
            .setOnClickListener {
                onRestorePopupClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.D8)
            .setOnClickListener {
                onMovePopupClick(this, popupWindow, it)
            }


        view.findViewById<RelativeLayout>(R.id.j8)
            .setOnClickListener {
                onEditPopupLockClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.F8)
            .setOnClickListener {
                onEditPopupDeleteClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.l8)
            .setOnClickListener {
                onSavePopupClick(popupWindow, this, it)
            }

        view.findViewById<RelativeLayout>(R.id.i2)
            .setOnClickListener {
                toggleRecording(this, ivVoice, it)
            }

        view.findViewById<RelativeLayout>(R.id.B8)
            .setOnClickListener {
                onPinPopupClick(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.I8)
            .setOnClickListener {
                onFavoritePopupClick(popupWindow, this, it)
            }



        view.findViewById<RelativeLayout>(R.id.Z7)
            .setOnClickListener {
                showNoteOptionsDialog(this, popupWindow, it)
            }

        val rlHomeScreen: RelativeLayout = view.findViewById(R.id.a8)

        rlHomeScreen.setOnClickListener {
            openWidgetFromNote(this, popupWindow, it)
        }

        view.findViewById<RelativeLayout>(R.id.w8)
            .setOnClickListener {
                toggleLockFromMenu(this, popupWindow, it)
            }

        view.findViewById<RelativeLayout>(R.id.L8)
            .setOnClickListener {
            shareNoteText(this, popupWindow, it)
             
        }

        if (notes.isFavorite){
            view.findViewById<TextView>(R.id.pb).text = resources.getText(R.string.h2)
            view.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.g1)
        }else{
            view.findViewById<TextView>(R.id.pb).text = resources.getText(R.string.h)
            view.findViewById<ImageView>(R.id.A2).setImageResource(R.drawable.H0)

        }

        if (notes.isPin){
            view.findViewById<TextView>(R.id.Xa).text = resources.getText(R.string.f3)
            view.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.n1)
        }else{
            view.findViewById<TextView>(R.id.Xa).text = resources.getText(R.string.R1)
            view.findViewById<ImageView>(R.id.I2).setImageResource(R.drawable.X0)

        }

        if (notes.isLock){
            view.findViewById<TextView>(R.id.Ta).text = resources.getText(R.string.d3)
            view.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.m1)
        }else{
            view.findViewById<TextView>(R.id.Ta).text = resources.getText(R.string.a1)
            view.findViewById<ImageView>(R.id.C2).setImageResource(R.drawable.V0)

        }

        popupWindow.setOnDismissListener {
            clearProcessingFlag(this)
        }

    }

    private fun captureScreenshot(): Bitmap? {
        var screen: Bitmap? = null
        try {
            val view = window.decorView.rootView
            // createBitmap throws when the root view has zero width or height, for example before
            // layout, and the catch then returns null.
            screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screen)
            view.draw(canvas)
        } catch (e: Exception) {
            Log.e("Screenshot", "Failed to take screenshot", e)
            screen = null
        }
        return screen
    }

    private fun getCurrentDayName(): String {
        val date = java.util.Date()
        // "EEEE" gives the full weekday name in the default locale, e.g. "Monday" in English.
        val sdf = java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault())
        return sdf.format(date)
    }

    private fun getCurrentTime(): String {
        val date = java.util.Date()
        // 12-hour clock with seconds and the locale's AM/PM marker, e.g. "03:07:09 PM".
        val time = java.text.SimpleDateFormat("hh:mm:ss a", java.util.Locale.getDefault()).format(date)

        return  time
    }

    private fun clearPendingAttachments() {
        // Removes only pending posts of this runnable on this handler; handler and runnable must
        // already be assigned, as both are lateinit.
        handler.removeCallbacks(runnable)
    }

    private fun clearPendingText() {
        mediaRecorder?.apply {
            try {
                // stop() throws a RuntimeException when no valid data was recorded; release in
                // finally frees the recorder either way, and nulling it keeps a released recorder
                // from being used again.
                stop()
            } catch (e: RuntimeException) {
                Log.e("AudioRecording", "Stop failed", e)
            } finally {
                release()
                mediaRecorder = null
            }
        }
    }

    /**
     * Lets the user pick a repeat mode for the note. The choice reaches notes.repeatValue and
     * tvReminder only when OK is pressed; Cancel keeps the old value.
     */
    private fun showRepeatDialog3(tvReminder: TextView) {
        val halfDialog = Dialog(this, R.style.BaseDialog)
        halfDialog.setContentView(R.layout.dialog_set_reminder)

        // Tablets get a wrap-content dialog, while phones stretch it to the full screen width.
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        if (isTablet) {
            halfDialog.window?.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } else {
            halfDialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        val btnCancel = halfDialog.findViewById<TextView>(R.id.btnCancel)
        val btnOk = halfDialog.findViewById<TextView>(R.id.btnOK)

        val repeatRadioGroup = halfDialog.findViewById<RadioGroup>(R.id.priorityRadioGrouup)

        // A null repeatValue counts as "No Repeat". A stored value that matches none of the five
        // labels leaves every radio button unchecked.
        val initialValue: String = notes.repeatValue ?: "No Repeat"
        when (initialValue) {
            "No Repeat" -> {
                repeatRadioGroup.check(R.id.rbnoRepeat1)
            }
            "Daily" -> {
                repeatRadioGroup.check(R.id.rbDaily)
            }
            "Weekly" -> {
                repeatRadioGroup.check(R.id.rbweekly)
            }
            "Monthly" -> {
                // "Monthly" is mapped to the rbmedium button, here and in the listener below, so
                // both places must change together.
                repeatRadioGroup.check(R.id.rbmedium)
            }
            "Yearly" -> {
                repeatRadioGroup.check(R.id.rbyearly)
            }
        }

        // Holds the pending choice. It starts at the stored value, so pressing OK without touching
        // the group keeps that value.
        var tempRepeatValue: String = initialValue

        repeatRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            tempRepeatValue = when (checkedId) {
                R.id.rbnoRepeat1 -> "No Repeat"


                R.id.rbDaily -> "Daily"

                R.id.rbweekly -> "Weekly"

                R.id.rbmedium -> "Monthly"

                R.id.rbyearly -> "Yearly"
                else -> initialValue
            }
        }

        btnCancel.setOnClickListener {
            halfDialog.dismiss()
        }
        
        btnOk.setOnClickListener {

            // Apply the selection only on OK
            notes.repeatValue = tempRepeatValue
            tvReminder.text = tempRepeatValue
            halfDialog.dismiss()
            Log.d("jjjj", "repeatValue: ${notes.repeatValue}")
        }

        halfDialog.show()
    }

    // Confirm button of the delete dialog
    private fun onDeleteConfirmed(position: Int, itemId: Long, dialog: Dialog) {
        deleteDocument(position, itemId)
        dialog.dismiss()
    }

    /**
     * Returning false leaves the touch unconsumed, so normal scrolling and clicks still happen.
     */
    private fun onRecyclerTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    private fun refreshAttachmentList(attachmentList: List<String>) {
        // This appends to the existing list rather than replacing it. The adapter receives its own
        // copy.
        attachedDocuments.addAll(attachmentList)
        audioAdapter?.setAudioFiles(ArrayList(attachedDocuments))
        audioAdapter?.notifyDataSetChanged()
        binding.paletteList.visibility =
            if (attachedDocuments.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun onOpenDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        // Requires documentAdapter to be set, or the !! throws.
        openFile(documentAdapter!!.getItem(position))
    }

    private fun onShareDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        shareDocument(documentAdapter!!.getItem(position))
    }

    private fun onDeleteDocumentClick(popupWindow: PopupWindow, position: Int) {
        popupWindow.dismiss()
        showDeleteConfirmDialog(position, noteId)
    }

    /**
     * Shows the sum of both fields. For example, a 5-character edNote and a 20-character edContent
     * give "| 25".
     */
    private fun updateCharCount() {
        val imageCount = binding.contentEditor.text?.length ?: 0
        val textCount = binding.richEditor.text?.length ?: 0
        val totalCount = imageCount + textCount
        binding.textCount.text = "| $totalCount"
    }

    /**
     * Returns the earliest reminder strictly after now, or null if none is left. Entries that fail
     * to parse are skipped. For example, with reminders due yesterday and in 2 and 5 hours, the
     * 2-hour one is returned.
     */
    private suspend fun findNextReminder(noteId: Long): ReminderModel? {

        val reminders = noteViewModel.getCategorySuspend(noteId)

        // This pattern must match the one onReminderOkClick uses to build reminder strings. The
        // "a" marker follows the default locale.
        val formatter = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())

        val now = System.currentTimeMillis()

        return reminders
            .mapNotNull { reminder ->
                try {
                    val date = formatter.parse(reminder.reminderDateTime)
                    if (date != null && date.time > now  ) Pair(reminder, date) else null
                } catch (e: ParseException) {
                    null
                }
            }
            .minByOrNull { it.second.time }
            ?.first
    }

    // Result of the location settings screen
    private fun onLocationSettingsResult(result: ActivityResult) {
        // Location is fetched only when location services are on and fine location permission has
        // been granted.
        if (isLocationEnabled()
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            fetchCurrentLocation()
        }
    }

    private fun copyImagesToStorage(imagePath: List<String>) {
        // Empty paths are dropped before copying.
        val validPaths = imagePath.filter { it.isNotEmpty() }
        val directory = File(getExternalFilesDir(null), "images")
        if (!directory.exists()) directory.mkdirs()

        validPaths.forEachIndexed { index, originalPath ->
            val sourceFile = File(originalPath)
            val fileName = sourceFile.nameWithoutExtension
            val extension = sourceFile.extension.ifEmpty { "unknown" }
            // The timestamp plus the loop index keep names unique, even when several files are
            // copied in the same millisecond. A file without an extension gets "unknown".
            val destFile = File(
                directory,
                "${fileName}_${System.currentTimeMillis()}_$index.$extension"
            )

            try {
                sourceFile.copyTo(destFile, overwrite = true)
                imagePaths.add(destFile.absolutePath)
            } catch (e: IOException) {
                Log.e("AddNotesActivity", "Error copying image: $e")
            }
        }

        imageAdapter.setImages(ArrayList(imagePaths))
        imageAdapter.notifyDataSetChanged()

        binding.attachmentList.visibility = if (imagePaths.isEmpty()) View.GONE else View.VISIBLE

        binding.attachmentList.scheduleLayoutAnimation()
        // Posting the scroll delays it until the new items have been laid out.
        binding.attachmentList.post { binding.attachmentList.smoothScrollToPosition(imagePaths.size - 1) }
    }

    private fun onTextToSpeechInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only after a successful engine start.
            textToSpeech.setLanguage(Locale.getDefault())
        }
    }

    // OK button of the reminder dialog; past dates are only refused for one-time reminders
    private fun onReminderOkClick(
        tvRepeat: TextView,
        selectedReminderCalendar: CalendarDay?,
        selectedReminderTime: String?,
        dialog: Dialog
    ) {
        val repeatValue = tvRepeat.text.toString()
        // Nothing happens when no date is selected. The dialog stays open.
        if (selectedReminderCalendar != null) {
            dateText = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(selectedReminderCalendar.timeInMillis)
            content = selectedReminderTime.toString()
            // Joins the date and time into the same "dd/MM/yyyy hh:mm a" form that
            // findNextReminder parses.
            val reminderDate = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
                .parse("$dateText $content")
            if (repeatValue == "No Repeat" && reminderDate != null && reminderDate.before(Date())) {
                Toast.makeText(this, "Cannot set reminder in the past", Toast.LENGTH_SHORT).show()
                return
            }
            // saveReminder is a suspend call, so it runs in the activity's lifecycle scope.
            lifecycleScope.launch {
                saveReminder(repeatValue, dialog)
            }
        }
    }

    private fun onLockResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // The lock state is flipped only when the lock screen returns RESULT_OK. A cancelled
            // screen leaves it unchanged.
            updateLockState(!notes.isLock)
        }
    }

    private fun setupCategoryPopup() {
        categoryList = java.util.ArrayList()
        categoryAdapter = AttachmentSource { category: CategoryModel ->
            setNoteSettings(category)
            setNoteId(category.id)
            binding.emptyText.text = truncateText(category.name, 8)
            popupWindow?.dismiss()
            if (::notes.isInitialized) notes.categoryId = category.id

        }

        // This runs on every emission. The backing list is cleared and refilled each time, so it
        // always mirrors the latest categories.
        noteViewModel.archivedCategory.observe(this) { categories ->
            categoryList.clear()
            categoryList.addAll(categories!!)

            // Try to restore the current selected category by checking ID
            val restored = categories.find { it.id == getModifiedAt() }
            setNoteSettings(restored) // Can be null if not found
            // Update UI if current category exists
            getCurrentCategory()?.let { current ->
                binding.emptyText.text = truncateText(current.name, 8)
            } ?: run {
                // Optionally set a default category if list is not empty
                if (!categories.isNullOrEmpty()) {
                    // When no id matches, the first category becomes the selection. An empty list
                    // leaves the selection null and the header unchanged.
                    val defaultCategory = categories[0]
                    setNoteSettings(defaultCategory)
                    setNoteId(defaultCategory.id)
                    binding.emptyText.text = truncateText(defaultCategory.name, 8)
                }
            }

            // A fresh copy is submitted, so the next clear/addAll on the backing list cannot alter
            // it.
            val categoryList = ArrayList(categoryList)

            // Update adapter
            categoryAdapter.submitList(categoryList)
        }

        // Inflate popup view
        val inflater = LayoutInflater.from(this)
        // There is no parent because the view lives in a PopupWindow. Root layout params from the
        // XML are therefore not applied.
        val popupView = inflater.inflate(XmlIds.categoryPopup, null)

        // Setup PopupWindow
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isFocusable = true
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent))

        // Assign to field
        popupWindow = popup

        // Setup RecyclerView inside popup
        val recyclerView = popupView.findViewById<RecyclerView>(ResourceIds.categoryRecyclerView)
        val createButton = popupView.findViewById<TextView>(ResourceIds.createCategoryButton)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = categoryAdapter

        createButton.setOnClickListener { v: View -> onAddCategoryClick(this, v) }


        // Show popup on header click
        binding.headerLayout.setOnClickListener { v: View ->
            showNotePickerPopup(this, recyclerView, v)
        }
    }

    private fun showKeyboard() {
        // The soft keyboard is requested only when hasHardKeyboard() reports no physical keyboard.
        if (!hasHardKeyboard()) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.richEditor, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun updateLocation(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude

        val geocoder = Geocoder(this, Locale.getDefault())

        // Show temporary coordinates in text view
        val coords = "$latitude, $longitude"
        // Coordinates appear at once so the field is not blank while the address lookup runs off
        // the main thread.
        binding.wordCount.text = coords
        binding.alignCenterIcon.visibility = View.VISIBLE

        // Launch coroutine to get address
        CoroutineScope(Dispatchers.IO).launch {
            val addressText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                var result: String? = null
                // On API 33 and later getFromLocation only delivers its result to the listener, so
                // this latch blocks the IO thread until the listener has stored the address line
                // and counted down.
                val latch = CountDownLatch(1)

                geocoder.getFromLocation(latitude, longitude, 1) { list: MutableList<Address> ->
                    val address = list.firstOrNull()
                    result = address?.getAddressLine(0)
                    latch.countDown()
                }

                // If the wait is interrupted, result stays null and the coordinates are shown
                // instead.
                try {
                    latch.await() // Wait for listener to return result
                } catch (e: InterruptedException) {}

                result
            } else {
                // The older blocking overload may return null or an empty list. Either case yields
                // null here and falls back to coordinates.
                geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0)
            }

            // Switch back to main thread to update UI
            withContext(Dispatchers.Main) {
                // A null or empty address keeps the coordinate text, for example "12.5, 77.6".
                val text = addressText?.takeIf { it.isNotEmpty() } ?: "$latitude, $longitude"
                binding.wordCount.text = text
                binding.alignCenterIcon.visibility = View.VISIBLE
            }
        }
    }

    /**
     * index must be valid for attachedAudios. The stored path is removed through the view model
     * before the local list drops the entry.
     */
    fun deleteDocument(index: Int, noteId: Long) {
        val attachment = attachedAudios.get(index)
        Log.d("TAG", "onDocumentDelete: $attachment")

        noteViewModel.setNoteDocumentPath(noteId, attachment) // Removing the document path

        // Remove from adapter/UI list
        attachedAudios.removeAt(index)
        // The adapter receives a new list, so later edits to attachedAudios do not change what it
        // holds.
        documentAdapter?.setItems(ArrayList(attachedAudios))
    }

    fun getCurrentCategory(): CategoryModel? {
        return currentCategory
    }

    fun openFile(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The wildcard type lets any installed viewer offer to open the file. The read grant
            // lets that app read the content URI.
            setDataAndType(uri, "*/*") // Let system decide
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app found to open this file", Toast.LENGTH_SHORT).show()
        }



    }

    fun applyDarkTheme(imagePath: String) {

        val bitmap = BitmapFactory.decodeFile(imagePath)

        val currentColor = binding.richEditor.currentTextColor

        // fontSize is compared against the editor's text colour, and 0 counts as never set. The
        // colour must be read before the setTextColor call below replaces it, or this check would
        // compare against the theme colour.
        val isFontColorManuallySet =  fontSize != 0 && currentColor == fontSize
        // decodeFile returns null for a missing or unreadable file, and then the existing
        // background is left in place.
        if (bitmap != null) {
            binding.footerBar.background = BitmapDrawable(resources, bitmap)
        } else {
            Log.e("NoteDetailActivity", "Failed to decode bitmap from path: $imagePath")
        }
        binding.contentEditor.setTextColor(Color.WHITE)
        binding.contentEditor.setHintTextColor(Color.WHITE)
        binding.richEditor.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText))
        if (!isFontColorManuallySet) {

            binding.richEditor.setHintTextColor(
                ContextCompat.getColor(this, ColorIds.darkThemeText)
            )
        }
        binding.wordCount.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText))
        binding.fontPanel.setBackgroundResource(DrawableIds.darkPanelBackground)
        binding.countText.setTextColor(Color.WHITE)
        binding.hintText.setTextColor(Color.WHITE)
        binding.saveButton.setTextColor(Color.WHITE)
        binding.closeIcon.setImageResource(DrawableIds.closeIconWhite)
        binding.underlineIcon.setImageResource(DrawableIds.underlineIconWhite)
        binding.boldIcon.setImageResource(DrawableIds.boldIconWhite)

        // Set status bar content for API 30+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            // Clearing the light-status-bar bit within that mask gives light icons over the dark
            // background.
            controller?.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Fallback for older versions
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    // Apply light theme
    fun applyLightTheme(imagePath: String) {
        val bitmap = BitmapFactory.decodeFile(imagePath)
        val currentColor = binding.richEditor.currentTextColor

        val isFontColorManuallySet =  fontSize != 0 && currentColor == fontSize
        binding.footerBar.background = BitmapDrawable(resources, bitmap)
        binding.contentEditor.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeTitle))
        binding.contentEditor.setHintTextColor(ContextCompat.getColor(this, ColorIds.lightThemeTitle))
        binding.richEditor.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText))
        if (!isFontColorManuallySet) { // Only override when user has not changed font color

            binding.richEditor.setHintTextColor(
                ContextCompat.getColor(this, ColorIds.lightThemeText)
            )
        }
        binding.wordCount.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText))
        binding.fontPanel.setBackgroundResource(DrawableIds.lightPanelBackground)
        binding.countText.setTextColor(Color.GRAY)
        binding.hintText.setTextColor(Color.GRAY)
        binding.saveButton.setTextColor(Color.GRAY)
        binding.closeIcon.setImageResource(DrawableIds.closeIconDark)
        binding.underlineIcon.setImageResource(DrawableIds.underlineIconDark)
        binding.boldIcon.setImageResource(DrawableIds.boldIconDark)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            // Setting the bit within the same mask switches to dark status bar icons for the light
            // background.
            controller?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }


    }

    fun applyThemeBackground(cat_name: String, imagePath: String) {
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        // Only these exact, case-sensitive names get the image background with light text colours.
        // "Dark" is handled separately, and any other name changes nothing.
        if (listOf("Pastel", "Color", "Cute", "Classic", "Lovely","Nature","Gradient").contains(cat_name)) {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            // A missing or undecodable file leaves the footer's previous background, but the
            // colours below are still applied.
            if (bitmap != null) {
                binding.footerBar.background = BitmapDrawable(resources, bitmap)
            } else {
                Log.e("jjjj", "Failed to decode bitmap from path: $imagePath")
            }

            // When fontSize is non-zero and equals the rich editor's current text colour, the
            // theme keeps that colour and only the surrounding views are recoloured.
            val autoApplyColor = fontSize != 0 && binding.richEditor.currentTextColor == fontSize
            if (isNightMode) {
                Log.d("Theme", "displayNoteDetails: $cat_name $isNightMode")
                binding.contentEditor.setTextColor(ContextCompat.getColor(this, ColorIds.textHint))
                binding.contentEditor.setHintTextColor(ContextCompat.getColor(this, ColorIds.textHint))
                if (!autoApplyColor) {
                    binding.richEditor.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextNight))
                }
                binding.wordCount.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextNight))
                binding.fontPanel.setBackgroundResource( DrawableIds.panelBackground)
                binding.countText.setTextColor(Color.GRAY)
                binding.hintText.setTextColor(Color.GRAY)
                binding.saveButton.setTextColor(Color.GRAY)
                binding.closeIcon.setImageResource(DrawableIds.icClose)
                binding.underlineIcon.setImageResource(DrawableIds.icUnderline)
                binding.boldIcon.setImageResource(DrawableIds.icBold)
                // Below API 30 this branch leaves the status bar appearance unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.decorView.windowInsetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } else {
                binding.contentEditor.setTextColor(ContextCompat.getColor(this, ColorIds.textHint))
                binding.contentEditor.setHintTextColor(ContextCompat.getColor(this, ColorIds.textHint))
                if (!autoApplyColor) {
                    binding.richEditor.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextDay))
                }
                binding.wordCount.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextDay))
                binding.fontPanel.setBackgroundResource( DrawableIds.panelBackgroundDay)
                binding.countText.setTextColor(Color.GRAY)
                binding.hintText.setTextColor(Color.GRAY)
                binding.saveButton.setTextColor(Color.GRAY)
                binding.closeIcon.setImageResource(DrawableIds.icClose)
                binding.underlineIcon.setImageResource(DrawableIds.icUnderline)
                binding.boldIcon.setImageResource(DrawableIds.icBold)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.decorView.windowInsetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        } else if (cat_name == "Dark") {
            val autoApplyColor = fontSize != 0 && binding.richEditor.currentTextColor == fontSize
            val setbackground = BitmapFactory.decodeFile(imagePath)
            binding.footerBar.background = BitmapDrawable(resources, setbackground)

            if (isNightMode) {
                binding.contentEditor.setTextColor(Color.WHITE)
                binding.contentEditor.setHintTextColor(Color.WHITE)
                if (!autoApplyColor) {
                    binding.richEditor.setTextColor(
                        ContextCompat.getColor(
                            this@NoteDetailActivity,
                            ColorIds.editorTextOnDark
                        )
                    )
                }
                binding.wordCount.setTextColor(
                    ContextCompat.getColor(
                        this@NoteDetailActivity,
                        ColorIds.editorTextOnDark
                    )
                )
                binding.fontPanel.setBackgroundResource( DrawableIds.panelBackgroundDark)
                binding.countText.setTextColor(Color.WHITE)
                binding.hintText.setTextColor(Color.WHITE)
                binding.saveButton.setTextColor(Color.WHITE)
                binding.closeIcon.setImageResource(DrawableIds.icCloseOnDark)
                binding.underlineIcon.setImageResource(DrawableIds.icUnderlineOnDark)
                binding.boldIcon.setImageResource(DrawableIds.icBoldOnDark)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A value of 0 under the LIGHT_STATUS_BARS mask clears only that bit, giving
                    // light status bar icons over the dark image.
                    window.decorView.windowInsetsController?.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    // Masking with inv() clears only the light-status-bar flag and keeps any other
                    // visibility flags.
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            } else {
                binding.contentEditor.setTextColor(Color.WHITE)
                binding.contentEditor.setHintTextColor(Color.WHITE)
                if (!autoApplyColor) {
                    binding.richEditor.setTextColor(
                        ContextCompat.getColor(
                            this@NoteDetailActivity,
                            ColorIds.editorTextOnDark
                        )
                    )
                }
                binding.wordCount.setTextColor(
                    ContextCompat.getColor(
                        this@NoteDetailActivity,
                        ColorIds.editorTextOnDark
                    )
                )
                binding.fontPanel.setBackgroundResource( DrawableIds.panelBackgroundDark)
                binding.countText.setTextColor(Color.WHITE)
                binding.hintText.setTextColor(Color.WHITE)
                binding.saveButton.setTextColor(Color.WHITE)
                binding.closeIcon.setImageResource(DrawableIds.icCloseOnDark)
                binding.underlineIcon.setImageResource(DrawableIds.icUnderlineOnDark)
                binding.boldIcon.setImageResource(DrawableIds.icBoldOnDark)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.decorView.windowInsetsController?.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
    }

    fun showOverlay() {
        // The overlay is rebuilt only if it was never created or has been detached, so repeated
        // calls don't stack tinted layers.
        if (!::overlayView.isInitialized || overlayView.parent == null) {
            overlayView = View(this).apply {
                // An alpha of 40 out of 255 is about 16% opacity, a faint blue tint over the
                // content.
                setBackgroundColor(
                    Color.argb(
                        /* alpha = */ 40,
                        /* red   = */ 200,
                        /* green = */ 230,
                        /* blue  = */ 255
                    )
                )
            }
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addContentView(overlayView, layoutParams)

        }
        // The flag is saved on every call, even when the overlay was already showing.
        notes.isEyeProtectionApplied = true
        noteViewModel.saveNoteOnly(notes, noteId2 )
        isOverlayShown = true
    }

    fun hideOverlay() {
        // Also works when the overlay was never created; the flag is still cleared and saved.
        if (::overlayView.isInitialized && overlayView.parent != null) {
            (overlayView.parent as? ViewGroup)?.removeView(overlayView)
        }
        notes.isEyeProtectionApplied = false
        noteViewModel.saveNoteOnly(notes, noteId2 )
        isOverlayShown = false
    }

    fun shareDocument(uri: Uri) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "application/*"
            // The read grant lets the chosen app open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share document"))
    }

    // Drops the theme image and restores the default colours; returns true when not in night mode.
    fun clearThemeBackground(): Boolean {
        // backgroundImage is cleared only on the in-memory note; this method does not save it.
        editing = false
        notes.background = ""
        val autoApplyColor = fontSize != 0 && binding.richEditor.currentTextColor == fontSize
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val savedColor = AppUtils.getLightColor(this)
        val nightColor = Color.parseColor("#222222")
        val defaultColor = ContextCompat.getColor(this, ColorIds.noteBackground)
        // In night mode the fixed #222222 always wins. Otherwise the saved note colour is used,
        // falling back to the resource default when none is saved.
        val backgroundColor = if (!isNightMode) savedColor ?: defaultColor else nightColor
        binding.footerBar.setBackgroundColor(backgroundColor)
        binding.contentEditor.setTextColor(ContextCompat.getColor(this, ColorIds.contentText))
        binding.contentEditor.setHintTextColor(ContextCompat.getColor(this, ColorIds.textHint))
        if (!autoApplyColor) {
            binding.richEditor.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextDay))
        }
        binding.wordCount.setTextColor(ContextCompat.getColor(this, ColorIds.editorTextDay))
        binding.fontPanel.setBackgroundResource( DrawableIds.panelBackground)
        // Unlike applyThemeBackground, below API 30 the legacy flag is set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The result is true exactly when the status bar was set for a light background, that is,
        // not in night mode.
        return !isNightMode
    }

    // Marks every case-insensitive match of the search text in both editors.
    fun highlightSearchText(text: String) {
        // The copy keeps the editor's spans; only the old highlight spans are removed before the
        // new ones are added.
        val contentText = binding.contentEditor.text.toString()
        val contentSpannable = SpannableString(binding.contentEditor.text)
        contentSpannable.getSpans(0, contentSpannable.length, BackgroundColorSpan::class.java)
            .forEach { contentSpannable.removeSpan(it) }
        // An empty search only clears highlights, and it also keeps the loop from running forever,
        // since indexOf("") returns the same index every time.
        if (text.isNotEmpty()) {
            var start = contentText.indexOf(text, ignoreCase = true)
            while (start != -1) {
                val end = start + text.length
                contentSpannable.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(this, ColorIds.searchHighlight)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The next search starts at the end of the previous match, so matches never
                // overlap: "aa" in "aaa" marks only 0..2.
                start = contentText.indexOf(text, end, ignoreCase = true)
            }
        }
        binding.contentEditor.setText(contentSpannable)

        val editorText = binding.richEditor.text.toString()
        val editorSpannable = SpannableString(binding.richEditor.text)
        editorSpannable.getSpans(0, editorSpannable.length, BackgroundColorSpan::class.java)
            .forEach { editorSpannable.removeSpan(it) }
        if (text.isNotEmpty()) {
            var start = editorText.indexOf(text, ignoreCase = true)
            while (start != -1) {
                val end = start + text.length
                editorSpannable.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(this, ColorIds.searchHighlight)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = editorText.indexOf(text, end, ignoreCase = true)
            }
        }
        binding.richEditor.setText(editorSpannable)
    }

    fun isSamsungDevice(): Boolean = Build.MANUFACTURER.equals("Samsung", ignoreCase = true)

    override fun onItemAction(position: Int, folderId: Long) {
        // The removed path is passed on so the view model can detach that video from the note with
        // folderId.
        val removed = attachments.removeAt(position)
        videoAdapter.notifyItemRemoved(position)
        noteViewModel.setNoteVideoPath(folderId, removed)
        // The adapter gets its own copy, so later edits to attachments don't change its list
        // behind notifyDataSetChanged.
        videoAdapter.replaceItems(ArrayList(attachments))
        videoAdapter.notifyDataSetChanged()
    }

    /**
     * The size is kept in bulletType. textSize is interpreted in sp.
     */
    override fun onFontSizeChanged(size: Int) {
        bulletType = size
        binding.richEditor.textSize = size.toFloat()
    }

    override fun onNetworkStateChanged(isConnected: Boolean) {
        // Only a reconnect triggers a fetch; losing the connection does nothing here.
        if (isConnected) fetchCategories()
    }

    fun onAudioDelete(position: Int, noteId: Long) {
        // stop playback first if the removed item is the one playing
        if (audioAdapter?.getPlayingPosition() == position) {
            audioAdapter?.stopPlayer()
        }
        // An out-of-range position throws here before the adapter or store is touched.
        val removedAudioPath = attachedDocuments.removeAt(position)
        audioAdapter?.notifyItemRemoved(position)
        noteViewModel.setNoteAudioPath(noteId, removedAudioPath)
        audioAdapter?.setAudioFiles(ArrayList(attachedDocuments))
    }

    override fun onDelete(position: Int, folderId: Long) {
        val removedImagePath = imagePaths.removeAt(position)
        imageAdapter.notifyItemRemoved(position)
        noteViewModel.setNoteImagePath(folderId, removedImagePath)
            imageAdapter.setImages(ArrayList(imagePaths))
            imageAdapter.notifyDataSetChanged()
    }

    /**
     * Truncates toward zero: 10 dp at density 2.625 gives 26.25, which becomes 26 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * Formats are tried in order and the first strict parse wins, so "03/04/2024" is read as dd/MM
     * (3 April). "12/25/2024" fails dd/MM because month 25 is rejected, then parses as MM/dd.
     */
    fun convertDateFormat(dateString: String, targetFormat: String): String {
        val possibleFormats = listOf(
            "dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd-MM-yyyy", "MM-dd-yyyy", "yyyy-MM-dd",
            "dd.MM.yyyy", "MM.dd.yyyy", "yyyy.MM.dd","hh:mm:ss a", "HH:mm:ss", "hh:mm a" // time formats
        )

        for (format in possibleFormats) {
            try {
                val sdf = SimpleDateFormat(format, Locale.getDefault())
                // Non-lenient parsing makes an out-of-range day or month fail, which moves on to
                // the next format instead of rolling over.
                sdf.isLenient = false
                val date = sdf.parse(dateString) ?: continue
                val targetSdf = SimpleDateFormat(targetFormat, Locale.getDefault())
                return targetSdf.format(date)
            } catch (e: Exception) {
                // Continue to the next format
            }
        }

        return dateString // Return original if no format matched
    }

    /**
     * Cuts the string to maxLength characters and adds "...", so the result can be up to three
     * characters longer than maxLength. For example, "Hello world".truncateText(5) gives
     * "Hello...". An empty string is returned unchanged, and a negative maxLength makes substring
     * throw on any non-empty string.
     */
    fun String.truncateText(maxLength: Int): String {
        return if (this.length > maxLength) {
            this.substring(0, maxLength) + "..."
        } else {
            this
        }
    }

    /**
     * Builds the link popup for the attachment at linkPosition. It is focusable and closes on an
     * outside touch, and each option receives popupWindow so it can close the popup itself.
     */
    fun showPopupMenu2(linkPosition: Int, anchorView: View) {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popUpView = inflater.inflate(R.layout.pop_up_menu_for_selected_text, null)
        val popupWindow = PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // The x offset of -16 is in pixels and moves the popup left of the anchor's end edge.
        popupWindow.showAsDropDown(anchorView, -16, 0, Gravity.END)

        val activity = this

        val addOutput = popUpView.findViewById<RelativeLayout>(R.id.add_link_disable)
        val replaceOutput = popUpView.findViewById<RelativeLayout>(R.id.replace_link_disable)
        val removeOutput = popUpView.findViewById<RelativeLayout>(R.id.remove_link_disable)
        val shareLink = popUpView.findViewById<RelativeLayout>(R.id.share_link)

        addOutput.setOnClickListener { onAttachmentMenuOptionOne(popupWindow, activity, linkPosition, it) }
        replaceOutput.setOnClickListener { onAttachmentMenuOptionTwo(popupWindow, activity, linkPosition, it) }
        removeOutput.setOnClickListener { onAttachmentMenuOptionThree(popupWindow, activity, linkPosition, it) }

        // The share option is always hidden in this menu, so only add, replace and remove can be
        // chosen.
        shareLink.visibility=View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array arrives when the request is interrupted; returning here keeps
        // every branch below from reading grantResults[0] out of bounds.
        if (grantResults.isEmpty()) return

        when (requestCode) {
            REQUEST_STORAGE_SHARE_TEXT -> {
                // Only the first result is checked, so these requests are expected to ask for one
                // permission each.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareAsTextFile()
                } else {
                    Toast.makeText(this, "Storage permission is required to save files", Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_STORAGE_SHARE_SCREENSHOT -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot()
                } else {
                    Toast.makeText(this, "Storage permission is required to save files", Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_CAMERA -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Ads are paused before each picker, camera or settings screen is opened from
                    // this handler.
                    AdsManager.adsPaused = true
                    // The audio request of the record sheet shares this code with the document picker.
                    if (Manifest.permission.RECORD_AUDIO in permissions) showAttachmentOptions() else launchFilePicker()
                } else {
                    Toast.makeText(
                        this, getString(R.string.camera_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    showDiscardDialog()
                }
            }

            galleryRequestCode -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.adsPaused = true
                    getVideoAttachmentOptions()
                } else {
                    Toast.makeText(
                        this, getString(R.string.camera_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    showDiscardDialog()
                }
            }

            REQUEST_GALLERY -> {
                // Any single denial stops the loop, so the attachment options open only when every
                // result is granted.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(
                            this, getString(R.string.permissions_granted_message),
                            Toast.LENGTH_SHORT
                        ).show()
                        showDiscardDialog()
                        return
                    }
                }
                showAttachmentOptions()

            }

            // Voice input starts only if every requested permission was granted. One denial stops the
            // loop; the user is sent to the app details screen if any of the permissions can no
            // longer be requested in-app, and otherwise gets a toast.
            202 -> {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // A permission that may no longer be asked for in-app can only be granted in the settings
                        if (permissions.indices.any {
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[it])
                            }
                        ) {
                            AdsManager.adsPaused = true
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.store_permission_denied_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return
                    }
                }
                callStartSpeech()

            }

            REQUEST_LOCATION -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isLocationEnabled()) {
                        fetchCurrentLocation()
                    } else {
                        Toast.makeText(
                            this, getString(R.string.location_permission_needed_message), Toast.LENGTH_SHORT
                        ).show()
                        AdsManager.adsPaused = true
                        // With permission granted but location services off, the settings screen
                        // is opened through locationRequestLauncher so its result comes back to
                        // this activity.
                        locationRequestLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                } else {
                    // A denial with no saved location is counted through AppUtils. With location
                    // services off, the first counted denial (count 1) opens the location source
                    // settings, and from count 2 on the app details screen opens instead. With
                    // services on, nothing opens until the count passes 2, so the third denial is
                    // the first to reach the app details screen.
                    if (notes.location.isNullOrEmpty()) {
                        AppUtils.setLocationPermissionCount(
                            this, AppUtils.getLocationPermissionCount(this) + 1
                        )
                        if (!isLocationEnabled()) {
                            if (AppUtils.getLocationPermissionCount(this) < 2) {
                                AdsManager.adsPaused = true
                                locationRequestLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            } else {
                                Toast.makeText(
                                    this, getString(R.string.location_permission_request_message), Toast.LENGTH_SHORT
                                ).show()
                                AdsManager.adsPaused = true
                                val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", packageName, null)
                                )
                                locationRequestLauncher.launch(intent)
                            }
                        } else if (AppUtils.getLocationPermissionCount(this) > 2) {
                            Toast.makeText(
                                this, getString(R.string.location_permission_request_message), Toast.LENGTH_SHORT
                            ).show()
                            AdsManager.adsPaused = true
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                            locationRequestLauncher.launch(intent)
                        }
                    } else {
                        // A note that already has a location keeps showing it even though the
                        // permission was denied, and the denial is not counted.
                        binding.wordCount.text = notes.location
                        binding.fontPanel.visibility = View.VISIBLE
                        binding.alignCenterIcon.visibility = View.VISIBLE
                    }
                }
            }

            REQUEST_STORAGE_IMAGE -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.adsPaused = true
                    launchImagePicker()
                } else {
                    // When a rationale can still be shown, only a toast appears; otherwise the
                    // discard dialog is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.storage_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            REQUEST_STORAGE_VIDEO -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.adsPaused = true
                    launchVideoPicker()
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.video_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            REQUEST_STORAGE_CAMERA -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.adsPaused = true
                    launchCamera()
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CAMERA
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.storage_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            // On a grant, the first reminder sets the date and time directly and is then marked as
            // shown; later reminders open the picker instead.
            REQUEST_REMINDER -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isFirstReminder()) {
                        updateDateTime()
                        markFirstReminderShown()
                    } else {
                        showDateTimePicker()
                    }
                    deniedCount = 0
                } else {
                    // deniedCount is shared with the notification request below. Two denials in a
                    // row from either request show the discard dialog, and a grant resets the
                    // count to zero.
                    deniedCount++
                    if (deniedCount >= 2) {
                        showDiscardDialog()
                    }
                }
            }

            // Handled the same way as REQUEST_REMINDER, so both requests update the same
            // deniedCount.
            REQUEST_POST_NOTIFICATION -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isFirstReminder()) {
                        updateDateTime()
                        markFirstReminderShown()
                    } else {
                        showDateTimePicker()
                    }
                    deniedCount = 0
                } else {
                    deniedCount++
                    if (deniedCount >= 2) {
                        showDiscardDialog()
                    }
                }
            }
        }

    }

    /**
     * The banner is requested again on every resume, keyed by this class's simple name.
     */
    override fun onResume() {
        super.onResume()
        // Location updates removed in onPause start again for a fetch that asked for them
        locationUpdates?.let { request ->
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            }
        }
        AdsManager.showBannerAd(
            this, binding.bannerContainer, NoteDetailActivity::class.java.simpleName,
            AdsManager.loadAdsResponse().Banner_Note
        )
    }

    fun getNoteTitle(): String? {
        return dateText
    }

    fun getContent(): String? {
        return content
    }

    /**
     * Returns alignment, the same field other code may treat as a font size.
     */
    fun getFontSize(): Int {
        return alignment
    }

    /**
     * getCreatedAt returns noteId and getModifiedAt returns noteId2.
     */
    fun getCreatedAt(): Long {
        return noteId
    }

    fun getModifiedAt(): Long {
        return noteId2
    }

    class BackgroundPickerSheet : BottomSheetDialogFragment() {

        private lateinit var binding: TabsBinding
        private lateinit var categories:List<Background>

        private val pageFragments = mutableListOf<BackgroundFragment?>()

        private var behavior: BottomSheetBehavior<View>? = null
        private var backgroundClickListener :BackgroundClickListener ?= null

        private var dismissListener: (() -> Unit)? = null

        fun setOnDismissListener(listener: () -> Unit) {
            dismissListener = listener
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.let {
                // categories is set only when arguments exist, so the sheet must be built through
                // newInstance before onCreateView reads it.
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                categories = it.getSerializable("categories") as List<Background>
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext()).apply {
                val sheet = this.window ?: return@apply
                sheet.navigationBarColor = Color.TRANSPARENT

                val isNightMode = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

                // The light-navigation-bar flag (dark icons) is added only outside night mode.
                // Layout flags let content draw behind the transparent navigation bar.
                sheet.decorView.systemUiVisibility = if (isNightMode) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                // Zero dim leaves the screen behind the sheet undarkened.
                sheet.setDimAmount(0f)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
             binding = TabsBinding.inflate(inflater, container, false)

            // An empty list makes the sheet load categories over the network; otherwise the given
            // list is shown without a request.
            if (categories.isEmpty()) {
                fetchBackgroundData()
            } else {
                setupViewPager(categories)
            }

            return binding.root
        }

        private fun fetchBackgroundData() {

            val call = ApiClient.getClient().create(ApiInterface::class.java).getCategories(
                "YOUR_API_KEY",
                "apple",
                "ios",
                "15"
            )

            call.enqueue(object : Callback<ResponseData> {
                override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
                    // The pager gets an adapter only on a successful response with a body. On
                    // failure it stays empty.
                    if (response.isSuccessful && response.body() != null) {
                        setupViewPager(response.body()!!.data)
                    }
                }

                override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                }
            })
        }

        private fun setupViewPager(b:List<Background>) {
            binding.pager.adapter = object : FragmentStateAdapter(this) {
               override fun getItemCount(): Int = b.size

                override fun createFragment(position: Int): Fragment {
                    val category = b[position]
                    // For the named categories, items past a fixed index are copied with isUnlock
                    // = true and earlier ones keep their own flag. For "Pastel", indices 0–5 are
                    // unchanged and index 6 onward is set; "Color" sets from index 5 and "Cute"
                    // from index 4. Other categories pass through unchanged.
                    val data = when (category.cat_name) {
                            "Pastel" -> category.background_data.mapIndexed { i, item ->
                                if (i > 5) item.copy(isUnlock = true)
                                else item
                            }

                            "Color" -> category.background_data.mapIndexed { i, item ->
                                if (i > 4) item.copy(isUnlock = true)
                                else item
                            }

                            "Cute" -> category.background_data.mapIndexed { i, item ->
                                if (i > 3) item.copy(isUnlock = true)
                                else item
                            }
                            else -> category.background_data
                        }

                        val fragment = BackgroundFragment.newInstance(
                            data,
                            category.cat_name,
                            isTablet = resources.getBoolean(R.bool.isTablet),
                            onFragmentInteractionListener = object: BackgroundFragment.OnFragmentInteractionListener {
                                override fun onFragmentInteraction(
                                    bg: String
                                ) {
                                    // behavior is set in onViewCreated; before that this is a
                                    // no-op.
                                    this@BackgroundPickerSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                                    // With no listener there is no receiver for the pick, so the
                                    // sheet closes instead. bg must be non-null here, or the next
                                    // line throws.
                                    if (backgroundClickListener == null) dismiss()
                                    backgroundClickListener ?.onbackgroundclick(bg, category.cat_id.toInt())
                                }
                            }
                        )

                        // Store fragment reference at its page index
                        while (pageFragments.size <= position) {
                            pageFragments.add(null)
                        }
                        pageFragments[position] = fragment
                        return fragment
                    }

            }

            // Listen for page changes
            binding.pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // getOrNull skips pages whose fragment has not been created yet, so selecting
                    // an uncreated page does nothing.
                    pageFragments.getOrNull(position)?.adapter?.notifyDataSetChanged()
                }
            })

            // Keeps up to four pages on each side of the current one alive, so their fragments
            // stay registered in pageFragments.
            binding.pager.offscreenPageLimit = 4
            TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                tab.text = b[position].cat_name
            }.attach()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The sheet's container is this view's parent, and BottomSheetBehavior is attached to
            // that view, not to the inflated layout.
            val bottomSheet = view.parent as View
            behavior = BottomSheetBehavior.from(bottomSheet)
            // Dragging is turned off, so the sheet is not moved by drag gestures.
            behavior?.isDraggable = false
            val isTablet = resources.getBoolean(R.bool.isTablet)
            binding.tabLayout.apply {
                // Tablets show all tabs fixed and filling the width; phones scroll the tabs and
                // center them.
                tabMode = if (isTablet) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
                isTabIndicatorFullWidth = !isTablet
                tabGravity = if (isTablet) TabLayout.GRAVITY_FILL else TabLayout.GRAVITY_CENTER
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // Runs after the base dismissal so the caller sees the sheet already closed.
            dismissListener?.invoke()
        }

        companion object {
            fun newInstance(backgroundclick : BackgroundClickListener,categories: List<Background>): BackgroundPickerSheet {
                val fragment = BackgroundPickerSheet()
                val args = Bundle()
                // Copied into an ArrayList so the list can be stored with putSerializable. The
                // listener is kept only in a field, not in the arguments.
                args.putSerializable("categories", ArrayList(categories))
                fragment.arguments = args
                fragment.backgroundClickListener = backgroundclick
                return fragment
            }
        }
    }

    class AttachmentSheet(
        private val listener: AttachmentClickListener,
        private val detailBinding: EditorScreenBinding
    ) : BottomSheetDialogFragment() {

        private lateinit var bottomAttachmentStyleBinding: AbstractOptionsBinding

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext()).apply {
                val sheet = this.window ?: return@apply
                sheet.navigationBarColor = Color.TRANSPARENT

                val isNightMode = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                sheet.decorView.systemUiVisibility = if (isNightMode) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                sheet.setDimAmount(0f)
            }
        }
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            bottomAttachmentStyleBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.bottom_attachment,
                container,
                false
            )

            bottomAttachmentStyleBinding.rowFour.setOnClickListener {
                // Each row closes the sheet before calling its listener.
                dismiss()
                // The link row acts only when the link panel and its link are non-null; commit()
                // runs before the listener receives the link.
                detailBinding.toolbar.linkTb?.getStyle()?.let {
                    it.commit()
                    listener.onattachmentlinkclick(it)
                }
            }
            bottomAttachmentStyleBinding.rowThree.setOnClickListener {
                dismiss()
                listener.ongalleryclick()
            }
            bottomAttachmentStyleBinding.rowFive.setOnClickListener {
                dismiss()
                listener.onvideoclick()
            }
            bottomAttachmentStyleBinding.rowOne.setOnClickListener {
                dismiss()
                listener.oncameraclick()
            }
            bottomAttachmentStyleBinding.rowTwo.setOnClickListener {
                dismiss()
                listener.ondocumentclick()
            }
            return bottomAttachmentStyleBinding.root
        }
    }

    class ColorAdapter(
        private val colors: Array<String>,
        private val listener: TextFormatListener,
        private val editText: EditText
    ) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.color_item, parent, false)
            return ColorViewHolder(view)
        }

        /**
         * One extra row is added for the "no color" entry at position 0. With 3 colors there are 4
         * rows, and row 2 shows colors[1].
         */
        override fun getItemCount(): Int = colors.size + 1

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val size = colors.size

            // With no colors only the "no color" row exists, and it is left unbound with no click
            // handler.
            if (size == 0) return

            val cardView = holder.itemView.findViewById<CardView>(R.id.colorCard)
            val ivCheck = holder.itemView.findViewById<ImageView>(R.id.colorCheck)
            val noneSlash= holder.itemView.findViewById<ImageView>(R.id.noneIndicator)


            if (position == 0) {
                cardView.setCardBackgroundColor(Color.parseColor("#00000000"))
                noneSlash.visibility = View.VISIBLE
                ivCheck.visibility = View.GONE
            } else {
                ivCheck.visibility = if (ColorSelection.getSelectedPosition() == position) View.VISIBLE else View.GONE
                noneSlash.visibility=View.GONE
                val colorIndex = position - 1
                cardView.setCardBackgroundColor(Color.parseColor(colors[colorIndex]))
                ivCheck.setImageResource(R.drawable.check_icon)
            }

            holder.itemView.setOnClickListener {
                val oldPosition = ColorSelection.getSelectedPosition()
                ColorSelection.setSelectedPosition(position)
                // Both the old and new rows are redrawn so only the selected row shows the check
                // mark.
                notifyItemChanged(oldPosition)
                notifyItemChanged(ColorSelection.getSelectedPosition())
                val start = editText.selectionStart
                val end = editText.selectionEnd
                // Position 0 is the "no color" entry, which falls back to the default text color
                val color: String = if (position == 0) {
                    // Only an app-wide MODE_NIGHT_YES picks the light grey. Any other default
                    // mode, including follow-system, uses the dark grey.
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) "#C7C6C6" else "#474747"

                } else {
                    colors[position - 1]
                }

                // Copying the current text into a SpannableString keeps its other spans while the
                // color spans are replaced.
                val spannable = SpannableString(editText.text)

                // Every existing foreground color span in the whole text is removed. Afterwards
                // only the span set below carries a color, and earlier colored ranges lose it.
                val allSpans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)

                allSpans.forEach { span ->
                    spannable.removeSpan(span)
                }

               // With no selection the color covers the whole text; otherwise it covers only
               // start..end.
               if (start == end){
                   spannable.setSpan(
                       ForegroundColorSpan(Color.parseColor(color)),
                       0,
                       spannable.length,
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
                }else{
                   spannable.setSpan(
                       ForegroundColorSpan(Color.parseColor(color)),
                       start,
                       end,
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
               }

                editText.setText(spannable)
                // setText resets the caret, so it is put back at the end of the text, or at the
                // end of the former selection.
                editText.setSelection(if (start == end) spannable.length else end)

                listener.onPickValue(color)
            }
        }

    }

    @Suppress("DEPRECATION")
    class FontSizeSheet(
        private val context: Activity,
        private val listener: TextFormatListener,
        private val listener1: ReminderListener,
        private val addNotesBinding: EditorScreenBinding,
        private var noteViewModel: NoteViewModel,
        private var fontSizeValue: Int,
        private var noteStyleModel: NotesModel?,
        private var initialAlignLeft: Boolean,
        private var initialAlignCenter: Boolean,
        private var initialAlignRight: Boolean,

        ) : BottomSheetDialogFragment() {

        private lateinit var bottomStyleBinding: MainScreenBinding3
        lateinit var colors: Array<String>
        private val fontNames: Array<String>
        private var isBoldSelected: Boolean
        private var isItalicSelected: Boolean
        private var isJustifyActive: Boolean
        private var isAlignLeft: Boolean
        private var isAlignCenter: Boolean
        private var isAlignRight: Boolean

        init {
            // The toggle state starts from the editor toolbar checkboxes. A missing toolbar view
            // counts as off.
            isBoldSelected = addNotesBinding.toolbar.boldTb?.getView()?.isChecked ?: false
            isItalicSelected = addNotesBinding.toolbar.italicTb?.getView()?.isChecked ?: false
            // isJustifyActive holds the underline state. toggleUnderline is the method that flips
            // it.
            isJustifyActive = addNotesBinding.toolbar.underlineTb?.getView()?.isChecked ?: false

            // Gives 17 entries, "8", "10" through "40". onFontSizeSelected relies on every menu
            // title being one of these plain integers.
            fontNames = (8..40 step 2).map { it.toString() }.toTypedArray()
            isAlignLeft = initialAlignLeft
            isAlignCenter = initialAlignCenter
            isAlignRight = initialAlignRight
        }

        private fun showFontSizeMenu(view: View) {
            // The menu is anchored to panelLayout, not to the view that was tapped.
            val popupMenu = PopupMenu(context, bottomStyleBinding.panelLayout)
            fontNames.forEach { size -> popupMenu.menu.add(size) }

            popupMenu.setOnMenuItemClickListener { item ->
                onFontSizeSelected(popupMenu, item)
            }
            popupMenu.show()
        }

        private fun onFontSizeSelected(popupMenu: PopupMenu, item: MenuItem): Boolean {
            // Titles only ever come from fontNames, so toInt() gets digits only.
            val newSize = item.title.toString().toInt()
            fontSizeValue = newSize
            // The new size goes to the shared ThemeLists, to the label and to both listeners, so
            // all of them agree on the value.
            ThemeLists.fontSize = newSize
            bottomStyleBinding.labelText.text = newSize.toString()
            listener.onfontsizeSeekBarChange(newSize)
            listener1.onFontSizeChanged(newSize)
            popupMenu.dismiss()
            return true
        }

        private fun onCloseClick(view: View) {
            dismiss()
        }

        private fun onApplyClick(view: View) {
            // Nothing is deleted unless choiceRadio is checked. The sheet is dismissed either way.
            if (bottomStyleBinding.choiceRadio.isChecked) {

                // -1 means no tag is selected, so the tag delete is skipped. The category delete
                // has no such check.
                if (ThemeLists.selectedTagId != -1) {
                    noteViewModel.deleteTagById(ThemeLists.selectedTagId)
                }
                noteViewModel.deleteCategoryById(ThemeLists.selectedCategoryId)
            }

            dismiss()
        }

        private fun toggleBold(view: View) {
            isBoldSelected = !isBoldSelected
            bottomStyleBinding.iconButtonA.setImageResource(if (isBoldSelected) R.drawable.notes_sytel_icon_1 else R.drawable.notes_sytel_icon_4)

            // The listener gets true on every tap. Whether bold is now on or off lives only in
            // isBoldSelected and the icon.
            listener.onBoldIconClick(true)

            Log.d("TAG", "isSelectedBold: $isBoldSelected")
        }

        private fun toggleItalic(view: View) {
            isItalicSelected = !isItalicSelected
            bottomStyleBinding.iconButtonD.setImageResource(if (isItalicSelected) R.drawable.notes_sytel_icon else R.drawable.notes_sytel_icon_2)

            // Send true to the listener
            listener.onItalicIconClick(true)

        }

        private fun toggleUnderline(view: View) {
            isJustifyActive = !isJustifyActive
            bottomStyleBinding.iconButtonH.setImageResource(if (isJustifyActive) R.drawable.notes_sytel_icon_j else R.drawable.notes_sytel_icon_k)

            listener.onUnderlineIconClick(true)

        }


        private fun alignLeft(view: View) {


                // The three align flags are mutually exclusive: each align method sets exactly one
                // of them before the icons are redrawn.
                isAlignLeft = true
                isAlignCenter = false
                isAlignRight = false
                updateJustifyBindings()

                listener.onjustifyLeftIconClick(true)

        }

        private fun alignCenter(view: View) {

                isAlignLeft = false
                isAlignCenter = true
                isAlignRight = false
                updateJustifyBindings()

                listener.onjustifyCenterIconClick(true)

        }

        private fun alignRight(view: View) {

                isAlignLeft = false
                isAlignCenter = false
                isAlignRight = true
                updateJustifyBindings()

                listener.onjustifyRightIconClick(true)

        }
        private fun requestEditorFocus() {
            addNotesBinding.richEditor.requestFocus()
            // Falls back to 0 when the editor text is null.
            addNotesBinding.richEditor.setSelection(addNotesBinding.richEditor.text?.length ?: 0) // Move cursor to end
            // The 100 ms delay gives the focus change time to take effect before the soft keyboard
            // is asked for.
            Handler(Looper.getMainLooper()).postDelayed({ showKeyboard() }, 100)
        }

        private fun showKeyboard() {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(addNotesBinding.richEditor, InputMethodManager.SHOW_IMPLICIT)
        }


        /**
         * Each icon shows its active drawable only while its flag is set, so after any align call
         * exactly one looks selected.
         */
        private fun updateJustifyBindings() {
            bottomStyleBinding.iconButtonF.setImageResource(if (isAlignLeft) R.drawable.notes_sytel_icon_e else R.drawable.notes_sytel_icon_f)
            bottomStyleBinding.iconButtonE.setImageResource(if (isAlignCenter) R.drawable.notes_sytel_icon_g else R.drawable.notes_sytel_icon_h)
            bottomStyleBinding.iconButtonG.setImageResource(if (isAlignRight) R.drawable.notes_sytel_icon_i else R.drawable.notes_sytel_icon_l)
        }


        /**
         * Typeface.createFromAsset throws if the path is not an existing asset, so only paths from
         * loadFontAssets should be passed.
         */
        private fun applyTypeface(fontPath: String) {
            // Load the font from assets and apply it to the EditText
            val typeface = Typeface.createFromAsset(context.assets, fontPath)
            addNotesBinding.richEditor.typeface = typeface
        }

        /**
         * Each name is returned with its "NotesFont/" prefix, ready for applyTypeface. If the
         * folder listing is null, the list is empty.
         */
        private fun loadFontAssets(): ArrayList<String> {
            val fontFiles = context.assets.list("NotesFont")
            val fontList = ArrayList<String>()
            fontFiles?.forEach { fontFile -> fontList.add("NotesFont/$fontFile") }
            return fontList
        }


        fun setFontSizeText(fontSize: String) {
            // bottomStyleBinding is lateinit. Reading it before it is assigned would throw, so an
            // early call only logs and is dropped.
            if (::bottomStyleBinding.isInitialized) {
                bottomStyleBinding.labelText.setText(fontSize)
            } else {
                Log.w("jjjj", "bottomStyleBinding is not initialized yet")
            }
        }


        /**
         * The dialog is built by hand so its window can be given a transparent navigation bar and
         * no dim before it is shown.
         */
        @SuppressLint("RestrictedApi")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = BottomSheetDialog(requireContext())

            val window = dialog.window
            if (window != null) {
                window.navigationBarColor = Color.TRANSPARENT // For navigation bar

                // Adjust for dark/light mode
                val isDarkMode =
                    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                if (isDarkMode) {
                    // Dark mode leaves out LIGHT_NAVIGATION_BAR so the navigation bar icons stay
                    // light on a dark background. Light mode adds it to get dark icons.
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }

                // Remove the dimming effect behind the bottom sheet
                window.setDimAmount(0f)
            }
            return dialog
        }


        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {


            bottomStyleBinding = MainScreenBinding3.inflate(inflater, container, false)


            val binding = bottomStyleBinding

            // The label starts at the size reported by ThemeLists.currentFontSize(), not at
            // fontSizeValue.
            binding.labelText.setText(ThemeLists.currentFontSize().toString())

            binding.listB.adapter = AttachmentAdapter(context, loadFontAssets(), object : TextFormatListener {
                override fun onBgPickValue(color: String) {
                    val fontBgTb = addNotesBinding.toolbar.fontBgTb
                    (fontBgTb?.getStyle() as DynamicCharacterStyle<*>).apply(
                        color,
                        fontBgTb.getStyle().getEditText().selectionStart,
                        fontBgTb.getStyle().getEditText().selectionEnd
                    )
                }

                override fun onBoldIconClick(isBoldSelected: Boolean) {
                    addNotesBinding.toolbar.boldTb?.getStyle()?.applyStyle()
                }

                override fun onItalicIconClick(isItalicSelected: Boolean) {
                    addNotesBinding.toolbar.italicTb?.getStyle()?.applyStyle()
                }

                override fun onPickFontStyle(typeface: String, position: Int) {
                    applyTypeface(typeface)
                }

                override fun onPickValue(color: String) {
                    val colorTb = addNotesBinding.toolbar.colorTb
                    (colorTb?.getStyle() as DynamicCharacterStyle<*>).apply(
                        color,
                        colorTb.getStyle().getEditText().selectionStart,
                        colorTb.getStyle().getEditText().selectionEnd
                    )
                }

                override fun onUnderlineIconClick(isUnderlineSelected: Boolean) {
                    addNotesBinding.toolbar.underlineTb?.getStyle()?.applyStyle()
                }

                override fun onfontsizeSeekBarChange(fontSize: Int) {
                    val fontSizeTb = addNotesBinding.toolbar.fontSizeTb
                    (fontSizeTb?.getStyle() as DynamicCharacterStyle<*>).apply(
                        fontSize.toString(),
                        fontSizeTb.getStyle().getEditText().selectionStart,
                        fontSizeTb.getStyle().getEditText().selectionEnd
                    )
                }

                override fun onjustifyCenterIconClick(isjustifycenter: Boolean) {
                    addNotesBinding.toolbar.alignCenterTb?.getStyle()?.applyStyle()
                }

                override fun onjustifyLeftIconClick(isjustifyeft: Boolean) {
                    addNotesBinding.toolbar.alignLeftTb?.getStyle()?.applyStyle()
                }

                override fun onjustifyRightIconClick(isjustifyright: Boolean) {
                    addNotesBinding.toolbar.alignRightTb?.getStyle()?.applyStyle()
                }
            })

            binding.badgeImage.setOnClickListener {
                onApplyClick(it)
            }

            binding.iconButtonA.setImageResource(
                if (isBoldSelected) DrawableIds.ic_bold_selected else DrawableIds.ic_bold_unselected
            )

            binding.iconButtonD.setImageResource(
                if (isItalicSelected) DrawableIds.ic_italic_selected else DrawableIds.ic_italic_unselected
            )

            binding.iconButtonH.setImageResource(
                if (isJustifyActive) {
                    DrawableIds.ic_underline_selected
                } else {
                    DrawableIds.ic_underline_unselected
                }
            )

            updateJustifyBindings()


            binding.rowLayoutA.setOnClickListener {
                toggleBold(it)
            }

            binding.rowLayoutD.setOnClickListener {
                toggleItalic(it)
            }

            binding.rowLayoutH.setOnClickListener {
                toggleUnderline(it)
            }

            binding.rowLayoutF.setOnClickListener {
                alignLeft(it)
            }

            binding.rowLayoutE.setOnClickListener {
                alignCenter(it)
            }

            binding.rowLayoutG.setOnClickListener {
                alignRight(it)
            }

            // Initialize colors array
            colors = context.resources.getStringArray(LayoutIds.colors)

            binding.listA.adapter = ColorAdapter(
                colors,
                listener,
                addNotesBinding.richEditor
            )

            // Set up RecyclerView with ColorPickerAdapter
            binding.gridList.adapter = ColorPickerAdapter(
                colors,
                listener
            )

            // Entries are prefixed with the folder name so Typeface.createFromAsset can open them
            // from the assets root. A missing folder or null asset manager yields an empty list,
            // and the grid then shows no fonts.
            val fontFileNames =
                context.assets?.list("NotesFont")?.toList()?.map { "NotesFont/$it" }
                    ?: emptyList<String>()

            // Tablets show 6 font columns and other devices show 3.
            val columnCount: Int =
                if (this.getResources().getBoolean(DimenIds.is_tablet)) 6 else 3

            binding.listB.layoutManager =
                GridLayoutManager(context, columnCount)

            // Set the adapter
            binding.listB.adapter = AttachmentAdapter(
                context,
                ArrayList(fontFileNames),
                listener
            )

            binding.panelLayout.setOnClickListener {
                showFontSizeMenu(it)
            }

            binding.iconImage.setOnClickListener {
                onCloseClick(it)
            }

            return binding.root
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // The focus request is posted so it runs after the dismissal has finished, rather than
            // while the sheet still owns the window focus.
            addNotesBinding.richEditor.post {
                requestEditorFocus()
            }
        }
    }

    /**
     * Color swatch grid. Taps report the chosen hex string through
     * TextFormatListener.onBgPickValue.
     */
    class ColorPickerAdapter(
        private val colors: Array<String>,
        private val listener: TextFormatListener
    ) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.color_item_layout, parent, false)
            return ColorViewHolder(view)
        }

        /**
         * One extra slot is added for the "None" swatch at position 0, so every real color sits
         * one place later. With 3 colors there are 4 items, and position 2 shows colors[1].
         */
        override fun getItemCount(): Int = colors.size + 1

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            holder.itemView.findViewById<CardView>(R.id.colorSwatch).apply {
                val checkIcon = holder.itemView.findViewById<ImageView>(R.id.checkIcon)
                val noneIcon = holder.itemView.findViewById<ImageView>(R.id.noneIcon)

                if (position == 0) {
                    // "None" option
                    setCardBackgroundColor(Color.parseColor("#00000000")) // Transparent
                    noneIcon.visibility = View.VISIBLE
                    checkIcon.visibility = View.GONE
                } else {
                    // The check mark follows the shared ColorSelection.selectedIndex, so every
                    // adapter built on that object shows the same choice. Position 0 never shows
                    // it.
                    checkIcon.visibility = if (ColorSelection.selectedIndex == position) View.VISIBLE else View.GONE
                    noneIcon.visibility = View.GONE
                    val color = Color.parseColor(colors[position - 1])
                    setCardBackgroundColor(color)
                    checkIcon.setImageResource(R.drawable.checksquare) // Use the selected check drawable
                }

                holder.itemView.setOnClickListener {
                    val oldIndex = ColorSelection.selectedIndex
                    ColorSelection.selectedIndex = position

                    // The old and the new index are both refreshed so the check mark moves. The
                    // old one is read before ColorSelection.selectedIndex is overwritten.
                    notifyItemChanged(oldIndex)
                    notifyItemChanged(ColorSelection.selectedIndex)

                    // Picking "None" sends the fully transparent hex string to the listener, the
                    // same value drawn on that swatch.
                    val selectedColor = if (position == 0) "#00000000" else colors[position - 1]
                    listener.onBgPickValue(selectedColor)
                }
            }
        }

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }


    /**
     * This adapter lists font asset paths. Each item previews its font, and the chosen index is
     * persisted in the "font_prefs" preferences.
     */
    class AttachmentAdapter(
        val context: Activity,
        val fontList: ArrayList<String>,
        val listener: TextFormatListener
    ) : RecyclerView.Adapter<AttachmentAdapter.FontViewHolder>() {

        val prefs =
            context.getSharedPreferences("font_prefs", Context.MODE_PRIVATE)
        /**
         * The selection is stored as a list index, not a file name. It is restored every time the
         * adapter is created, so a change in the order or count of the font assets moves the
         * highlight to a different font.
         */
        var selectedPosition =
            prefs.getInt("selected_font_position", 0) // default = 0

        inner class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(ResourceIds.tv_font)
            val relativeLayout: RelativeLayout = view.findViewById(ResourceIds.rl_font)
            val img_pro: LottieAnimationView = view.findViewById(ResourceIds.img_pro) // badge
        }

        override fun getItemCount(): Int = fontList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(XmlIds.item_font, parent, false)
            return FontViewHolder(view)
        }

        /**
         * A typeface is created from the asset on every bind, so scrolling reloads fonts. fontList
         * entries must be paths relative to the assets root.
         */
        override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
            // create typeface from asset
            val typeface =
                Typeface.createFromAsset(context.assets, fontList[position])

            holder.textView.typeface = typeface

            // Highlight if selected
            if (position == selectedPosition) {
                holder.relativeLayout.setBackgroundResource(DrawableIds.bg_font_selected)
            } else {
                holder.relativeLayout.setBackgroundResource(DrawableIds.bg_font_unselected)
            }

            // Show PRO badge if not unlocked
            val itemKey = "FontFamily$position"
            // Fonts at index 10 and above are locked until unlocked under the key
            // "FontFamily<index>", so position 12 checks "FontFamily12". The click handler repeats
            // this exact condition, and the two must stay in step so the badge matches the
            // behaviour.
            if (position > 9 && !AppUtils.isUnlockProItem(context, itemKey)) {
                holder.img_pro.visibility = View.VISIBLE
            } else {
                holder.img_pro.visibility = View.GONE
            }

            // Handle item click
            holder.itemView.setOnClickListener {
                if (position > 9 && !AppUtils.isUnlockProItem(context, itemKey)) {
                    // Not unlocked yet → show reward dialog
                    AppUtils.showUnlockDialog(context, FontPickerRewardCallback(this, itemKey, holder, position), AppUtils.UnlockType.ALL)
                } else {
                    // Already unlocked → normal click
                    val previous = selectedPosition
                    selectedPosition = holder.adapterPosition

                    // Save in prefs
                    prefs.edit()
                        .putInt("selected_font_position", selectedPosition)
                        .apply()

                    // The old index is captured before it is overwritten, so both the previously
                    // highlighted row and the new row are redrawn.
                    notifyItemChanged(previous)
                    notifyItemChanged(selectedPosition)

                    // Apply font
                    listener.onPickFontStyle(fontList[position], position)
                }
            }
        }
    }

    // Translates text from English through the Google Translate web endpoint and hands the result to the callback
    private class TranslateTextTask(
        private val textToTranslate: String,
        private val targetLanguage: String,
        private val callback: (String) -> Unit
    ) : AsyncTask<Void, Void, String>() {

        /**
         * A new OkHttpClient is built for each request, and the call blocks, so this must only run
         * off the main thread, as doInBackground does.
         */
        private fun fetchResponse(url: String): String {
            // This sentinel is also returned by doInBackground and matched in onPostExecute, so
            // all three literals must stay identical. It is kept when the call is not successful,
            // the body is null, or execute throws.
            var result = "[\"ERROR\"]"
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            try {
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                if (response.isSuccessful) {
                    val body = response.body?.string()
                    if (body != null) {
                        result = body
                    }
                }
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * Any exception while building the URL falls back to the same sentinel used for network
         * failures.
         */
        override fun doInBackground(vararg params: Void?): String {
            return try {
                // Newlines become spaces before URL encoding, so line breaks in the note are not
                // kept in the translated text.
                val encodedText = URLEncoder.encode(textToTranslate.replace("\n", " "), "UTF-8")
                // The source language is always "en". targetLanguage is concatenated without
                // encoding, so it must already be a URL-safe language code such as "fr".
                // The endpoint is the setting notes.translate.url (README, Stand-ins).
                val url = System.getProperty("notes.translate.url", "http://127.0.0.1:8089/translate_a/single") +
                        "?client=gtx&sl=en&tl=" + targetLanguage +
                        "&dt=t&ie=UTF-8&oe=UTF-8&q=" + encodedText
                Log.d("TranslateTextTask", "API URL: $url")
                fetchResponse(url)
            } catch (e: Exception) {
                Log.e("TranslateTextTask", "Error during translation: " + e.message)
                "[\"ERROR\"]"
            }
        }

        /**
         * The callback is called exactly once on every path. Any failure, including a parse error,
         * reaches it as an empty string, so callers cannot tell a failure from an empty
         * translation.
         */
        override fun onPostExecute(result: String) {
            Log.d("TranslateTextTask", "Translation Result: $result")
            if (result == "[\"ERROR\"]") {
                callback("")
            } else {
                try {
                    // The response is expected to start with an array of segments, each holding
                    // the translated text at index 0. For example,
                    // [[["Hola","Hello"],["mundo","world"]]] becomes "Hola " + "mundo " and is
                    // trimmed to "Hola mundo".
                    val jsonArray = JSONArray(result).getJSONArray(0)
                    val builder = StringBuilder()
                    for (i in 0 until jsonArray.length()) {
                        builder.append(jsonArray.getJSONArray(i).getString(0))
                        builder.append(" ")
                    }
                    callback(builder.toString().trim())
                } catch (e: Exception) {
                    Log.e("TranslateTextTask", "Error parsing translation response: " + e.message)
                    callback("")
                }
            }
        }
    }


    private fun todayDate(): String {
        val calendar = Calendar.getInstance().time
        return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar)
    }

    /**
     * The text is parsed as dd/MM/yyyy in the default locale, and any parse failure yields null.
     * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
     * instead of failing.
     */
    private fun parseDateToMillisStatic(text: String): Long? {
        val sdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        try {
            val date: Date? = sdf.parse(text)
            return date?.getTime()
        } catch (e: Exception) {
            return null
        }
    }

    class FontPickerRewardCallback(
        private val adapter: AttachmentAdapter,
        private val fontName: String,
        private val holder: AttachmentAdapter.FontViewHolder,
        private val position: Int
    ) : AdCallback {

        /**
         * Earning the reward only unlocks the font. Selecting it happens on dismiss.
         */
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(adapter.context, fontName)
        }

        override fun onDismiss() {
            // The selection changes only while the lifetime flag is set. Otherwise closing the ad
            // leaves it as it was.
            if (AppUtils.isPremiumUser(adapter.context)) {
                val old = adapter.selectedPosition
                adapter.selectedPosition = holder.adapterPosition

                adapter.prefs.edit()
                    .putInt("selected_font_position", adapter.selectedPosition)
                    .apply()

                // Both rows are refreshed so the old one loses its highlight. If the positions are
                // equal, that row is refreshed twice.
                adapter.notifyItemChanged(old)
                adapter.notifyItemChanged(adapter.selectedPosition)

                adapter.listener.onPickFontStyle(
                    adapter.fontList[position],
                    position
                )
            }
        }

        /**
         * Without a reward, nothing is unlocked or selected.
         */
        override fun onRewardNotEarned() = Unit
    }

     private suspend fun saveNoteFlow(
         activity: NoteDetailActivity,
         repeatValue: String,
         dialog: Dialog
     ) {
         try {
             // A new note is inserted first, so the reminder and its alarm carry the note's id and title.
             if (activity.notes.id == 0L) activity.insertTypedNote()
             val hasExistingReminder = activity.reminderTime2 != null

             // Update the stored reminder, or create a new one for this note
             if (hasExistingReminder) {
                 val reminder = withContext(Dispatchers.IO) {
                     activity.noteViewModel.getCategorySuspend(activity.notes.id).firstOrNull { it.id == activity.reminderTime2 }
                 }

                 // If the lookup returns null, nothing is saved, but pendingNote is still cleared
                 // and the success toast still shows.
                 reminder?.apply {
                     reminderDateTime = "${activity.getNoteTitle()} ${activity.getContent()}"
                     // The qualifier is needed because the parameter repeatValue shadows the
                     // reminder's property of the same name.
                     this@apply.repeatValue = repeatValue
                 }?.also {
                     // The reminder is persisted off the main thread before the note is updated on
                     // Main.
                     withContext(Dispatchers.IO) { activity.fetchNoteResult(it) }
                     withContext(Dispatchers.Main) { activity.saveNote(it) }
                 }

                 activity.pendingNote = null
             } else {
                 // The id comes from the clock, so two reminders created in the same millisecond
                 // share an id.
                 val reminder = ReminderModel(
                     id = System.currentTimeMillis(),
                     noteId = activity.notes.id,
                     reminderDateTime = "${activity.getNoteTitle()} ${activity.getContent()}",
                     repeatValue = repeatValue
                 )

                 withContext(Dispatchers.IO) { activity.saveReminder(reminder) }
                 withContext(Dispatchers.Main) {
                     activity.applyNoteUpdate(
                         activity.notes,
                         activity.getNoteTitle()!!,
                         activity.getContent()!!,
                         reminder
                     )
                 }
             }

             // Gets the same flag that chose the update or create branch above.
             activity.saveRecordingState(activity.notes.id, hasExistingReminder)

             withContext(Dispatchers.Main) {
                 Toast.makeText(activity, activity.resources.getString(StringIds2.reminderSaved), Toast.LENGTH_SHORT).show()
                 dialog.dismiss()
             }
         } catch (e: Exception) {
             withContext(Dispatchers.Main) {
                 Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
             }
         }
     }

    private fun showLanguageDialog() {
        val dialog = android.app.Dialog(this, R.style.FullScreenDialog2).apply {
            setContentView(R.layout.language_layout)

            // Tablets size the dialog to its content, while phones stretch it to full width.
            val isTablet = context.resources.getBoolean(com.brilarix.notebook.easynotes.lock.notes.R.bool.isTablet)
            window?.setLayout(
                if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }


        val rvLanguageSettings                   = dialog.findViewById<RecyclerView>(R.id.rvLanguageSettings)

        // The language list is built only once and reused each time the dialog reopens.
        if (attachmentList2.isEmpty()) {
            initLanguages()
        }

        applyLanguage()

        rvLanguageSettings.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvLanguageSettings.adapter       = LanguageAdapter(this, attachmentList2, currentCountry) { countryCode, language ->

            setCurrentCountry(this, countryCode)

            setCurrentLanguage(this, language)

            applyTtsLanguage(this)
        }

        val tvReset            = dialog.findViewById<TextView>(R.id.tvReset)
        val tvDone             = dialog.findViewById<TextView>(R.id.tvDone)

        tvDone.text              = getString(R.string.selectS)

        tvReset.setOnClickListener { onDismissClick(dialog, it) }

        tvDone.setOnClickListener { onSaveClick(dialog, it) }
        dialog.show()
    }

    private fun onDismissClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    // Opens the language picker once the text-to-speech feature is unlocked
    private fun onTtsOptionClick(ttsKey: String, bottomSheetDialog: BottomSheetDialog, view: View) {
        if (!AppUtils.isUnlockProItem(this, ttsKey)) {
            // While the feature is locked, the bottom sheet stays open and is passed to the unlock
            // listener.
            AppUtils.showUnlockDialog(this, TtsUnlockListener(this, ttsKey, bottomSheetDialog), AppUtils.UnlockType.ALL)
        } else {
            showLanguageDialog()
            bottomSheetDialog.dismiss()
        }
    }

    private fun onSaveClick(dialog: Dialog, view: View) {
        // Text that is only whitespace counts as empty and is not saved.
        if (binding.richEditor.text.toString().trim().isNotEmpty()) {
            saveNote()
        } else {
            Toast.makeText(this, getString(R.string.note_is_empty), Toast.LENGTH_SHORT).show()
        }
        // The dialog closes whether or not the note was saved.
        dialog.dismiss()
    }

    private fun showDeleteDialog(position: Int, id: Long) {
        val dialog = Dialog(this, R.style.d)
        dialog.setContentView(R.layout.P0)
        dialog.show()
        val btnCancel = dialog.findViewById<TextView>(R.id.S)
        val btnDelete = dialog.findViewById<TextView>(R.id.V)
        btnCancel.setOnClickListener {
            dismissDialog(dialog, it)
        }
        btnDelete.setOnClickListener {
            onDeleteDialogConfirm(this, position, id, dialog, it)
        }
    }

    private fun applyRepeat(i: Int, time: Long,) {
        val dialog1 = Dialog(
            this@NoteDetailActivity,
            StyleIds2.dialogStyle
        )
        dialog1.setContentView(XmlIds.confirmDialog)
        dialog1.show()

        val btnOk: TextView = dialog1.findViewById(ResourceIds.btnOk)
        val btnCancel: TextView = dialog1.findViewById(ResourceIds.btnCancel)

        btnOk.setOnClickListener { view: View -> dismissDialog(dialog1, view) }
        btnCancel.setOnClickListener { view: View -> confirmDelete(this, i, time, dialog1, view) }

    }

    /**
     * Returns the duration in milliseconds, or 0 when the metadata is missing, is not a number, or
     * the source cannot be read.
     */
    private fun getAudioDuration(audioPath: String): Int {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(audioPath)
            val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toInt() ?: 0
        } catch (e: Exception) {
            Log.e("AudioAdapter", "Error retrieving duration: ${e.message}")
            0
        } finally {
            // The retriever is released on both the success and the failure path.
            mmr.release()
        }
    }

    // The steps below join the calls of the members above to the members that do the work.

    /** The editor needs a saved note to open; the new-note form does not. */
    protected open fun hasSavedNotes(context: Context): Boolean = context.hasSavedNotes()

    /** The note body is always a multi-line field. */
    private fun isMultiLineEnabled() = true

    private fun focusEditorAtEnd(activity: NoteDetailActivity, view: View) = activity.focusEditorAtEnd()

    /** A new note starts empty, dated today or on the day the calendar passed. */
    private fun newNote(): NotesModel {
        noteId2 = categoryId
        noteDate = intent.getStringExtra("selectedDate")
        return NotesModel(
            categoryId = categoryId, title = "", notes = "",
            date = getDate(), day = getCurrentDayName(),
            time = getCurrentTime(), background = "", bgCategoryName = 0, isPrivate = isFromPrivate
        ).also {
            bulletType = it.fontSize
            alignment = it.fontFamily
            fontSize = 0
        }
    }

    /**
     * A new note is inserted when it is first saved, and its id goes back to the caller as
     * "noteId". The insert is awaited so the result is set before the screen closes.
     */
    private fun insertNewNote(note: NotesModel) {
        val repository = NoteRepository(NotesDatabase.getDatabase(application).notesDao())
        val id = runBlocking(Dispatchers.IO) { repository.insertNote(note, noteId2) }
        notes = note.copy(id = id)
        setResult(RESULT_OK, Intent().putExtra("noteId", id))
    }

    private fun typedTitle() = HtmlCompat.toHtml(binding.contentEditor.editableText.subSequence(0, minOf(1000, binding.contentEditor.length())) as Spanned, HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
        .trim()

    /** Inserts the new note with its title and body as typed, without closing the editor; Save then updates it. */
    private fun insertTypedNote() = insertNewNote(notes.copy(title = typedTitle(), notes = binding.richEditor.getHtml().trim()))

    private fun fetchLocation() = fetchCurrentLocation()

    private fun checkPermissions(permissions: Array<String>) = hasPermissions(permissions)

    /** The delete row of the note's menu asks before the note goes to the recycle bin. */
    private fun deleteNote() = showMoveToTrashDialog()

    // The font sheet's starting state: the text colour index and the alignment flags.
    var selectedColor = 0
    private var isPreviewMode = false

    // Undo: the body's earlier states (HTML and cursor), latest last.
    private val previousStates = ArrayDeque<Pair<String, Int>>()
    private var isRestoring = false

    private val undoWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (!isRestoring) previousStates.addLast(binding.richEditor.getHtml() to binding.richEditor.selectionStart)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /** The undo tool puts the body back as it was before the last change. */
    private fun onRefreshNotes() {
        val (html, cursor) = previousStates.removeLastOrNull() ?: return
        isRestoring = true
        binding.richEditor.setHtml(html)
        binding.richEditor.setSelection(cursor.coerceAtMost(binding.richEditor.length()))
        isRestoring = false
    }

    // The pickers that the attachment steps launch, registered in onCreate.
    private val pickMedia get() = attachmentSheet

    private val pickVideoMedia get() = activityLauncher

    private val pickDocumentLauncher get() = documentLauncher

    private val activitydrawingResultLauncher get() = cameraLauncher2

    private fun onLocationReceived(location: Location) = updateLocation(location)

    private fun onVisibilityRefresh() = updateCharCount()

    private fun setNotesPickerLauncher(launcher: ActivityResultLauncher<Intent>) {
        resultLauncher = launcher
    }

    private fun getPinLockLauncher() = resultLauncher

    private fun setAttachmentPaths(paths: List<Background>) = setAttachmentPaths(this, paths)

    private fun setNoteSettings(category: CategoryModel?) {
        currentCategory = category
    }

    private fun setNoteId(id: Long) {
        noteId2 = id
    }

    fun applyEditorColors() = clearThemeBackground()

    /** The note's date and time (today and now for a note that has none yet). */
    private fun getDate(): String = noteDate ?: todayDate()

    private fun getCurrentDate(): String = todayDate()

    private fun getTime2(): String = noteTime ?: getCurrentTime()

    /** Locks or unlocks the note. */
    private fun applyNoteLock(locked: Boolean) {
        notes.isLock = locked
        noteViewModel.setNoteFlagA(notes.id, locked)
    }

    private fun updateLockState(locked: Boolean) = applyNoteLock(locked)

    private fun showReminderDialog() {
        // The notification permission is asked first on Android 13 and later.
        if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATION)
        } else {
            openReminderDialog()
        }
    }

    /** The first reminder of the app opens the date and time dialog, later ones the reminder timeline. */
    private fun openReminderDialog() {
        if (isFirstReminder()) {
            updateDateTime()
            markFirstReminderShown()
        } else {
            showDateTimePicker()
        }
    }

    /** The tool strip's tools hide the keyboard before they open their sheet. */
    private fun refreshNoteState() = hideKeyboard()

    private fun refreshNoteView() = toggleListItem()

    private fun reloadNotes() = showEmojiPicker()

    private fun callStartSpeech() = startVoiceInput()

    private fun callRequestAudio() = requestAudioPermissions()

    private fun getVideoAttachmentOptions() = launchVideoPicker()

    private fun exportNoteToFile() = shareAsTextFile()

    private fun shareScreenshot() = shareScreenshotAction()

    /** Exports the title and body of the note as a one-page PDF. */
    private fun applySpannableText(title: Spannable, body: Spannable, context: Context) =
        encodePdf(title, body, context)

    // The formatting sheet's picks are applied through the editor's toolbar.
    private fun applyBold(selected: Boolean) = binding.toolbar.boldTb.getStyle().applyStyle()

    private fun applyItalic(selected: Boolean) = binding.toolbar.italicTb.getStyle().applyStyle()

    private fun applyUnderline(selected: Boolean) = binding.toolbar.underlineTb.getStyle().applyStyle()

    private fun applyLeftAlignment(selected: Boolean) = binding.toolbar.alignLeftTb.getStyle().applyStyle()

    private fun applyCenterAlignment(selected: Boolean) = binding.toolbar.alignCenterTb.getStyle().applyStyle()

    private fun applyRightAlignment(selected: Boolean) = binding.toolbar.alignRightTb.getStyle().applyStyle()

    private fun applyTextColor(color: String) {
        binding.toolbar.colorTb.getStyle().apply(color, binding.richEditor.selectionStart, binding.richEditor.selectionEnd)
    }

    private fun applyHighlightColor(color: String) {
        binding.toolbar.fontBgTb.getStyle().apply(color, binding.richEditor.selectionStart, binding.richEditor.selectionEnd)
    }

    /** The picked size applies to the selection and becomes the note's font size. */
    private fun applyFontSize(size: Int) {
        binding.toolbar.fontSizeTb.getStyle().apply(size.toString(), binding.richEditor.selectionStart, binding.richEditor.selectionEnd)
        onFontSizeChanged(size)
    }

    private fun applyFontStyle(fontPath: String, position: Int) {
        setFontFromAsset(fontPath)
        alignment = position
    }

    /** A picked background: its image file, or "1" for the default colours. */
    private fun applyBackground(background: String, type: Int) {
        editing = true
        audioIndex = type
        if (background == "1") {
            selectedBackground = ""
            clearThemeBackground()
        } else {
            selectedBackground = background
            backgroundPath = background
            if (type == 4) applyDarkTheme(background) else applyLightTheme(background)
        }
    }

    private fun onAttachmentLinkAdded(url: String, attachmentLink: AttachmentLink) = insertLink(url, attachmentLink)

    /** Tags: the name typed in the tag dialog is added to the note's tags. */
    private fun showTagDialog() {
        TagInputView(this, noteViewModel, this, attachExisting = true).setCallback(TagInsertListener(this)).show()
    }

    /** Reads the reminders stored for the note. */
    private suspend fun fetchReminders(activity: NoteDetailActivity, note: NotesModel): List<ReminderModel> =
        noteViewModel.getCategorySuspend(note.id)

    /** Shows the note's first reminder under the editor. */
    private fun refreshNoteDetails(activity: NoteDetailActivity, parts: List<String>, reminder: ReminderModel) {
        dateText = parts[0]
        content = "${parts[1]} ${parts[2]}"
        notes.repeatValue = reminder.repeatValue
        binding.titleCounter.text = "$dateText $content"
        binding.repeatText.text = notes.repeatValue ?: "No Repeat"
    }

    private fun handleEmptyReminders(activity: NoteDetailActivity) {
        binding.titleCounter.text = ""
        binding.repeatText.text = ""
    }

    /** The note's date, day and time, as the date and time pickers set them. */
    private fun setDescription(date: String) {
        noteDate = date
    }

    private fun setNoteTitle(day: String) {
        noteDay = day
    }

    @JvmName("setNoteTime")
    private fun setNoteContent(time: String) {
        noteTime = time
    }

    private var noteDate: String? = null
    private var noteDay: String? = null
    private var noteTime: String? = null

    // The reminder dialog (updateDateTime) and the saving of the reminder it sets.
    private fun showDateTimePicker() = updateDateTime()

    private fun setCategoryName(date: String) {
        dateText = date
    }

    /** The reminder time of the dialogs, kept with the reminder date. */
    private var timeText: String?
        get() = content
        set(value) {
            content = value
        }

    private fun showReminderTimePicker(activity: NoteDetailActivity, time: Ref.ObjectRef<String>, view: TextView, clicked: View) {
        @Suppress("UNCHECKED_CAST")
        showReminderTimeDialog(activity, time as Ref.ObjectRef<String?>, view, clicked)
    }

    private fun showRepeatDialog(activity: NoteDetailActivity, repeatView: TextView, clicked: View) =
        activity.showRepeatDialog3(repeatView)

    private fun saveReminder(
        repeatView: TextView, calendar: Ref.ObjectRef<Any?>, activity: NoteDetailActivity,
        time: Ref.ObjectRef<String>, dialog: Dialog, clicked: View
    ) = onReminderOkClick(repeatView, calendar.element as CalendarDay?, time.element, dialog)

    private suspend fun saveReminder(repeatValue: String, dialog: Dialog) = saveNoteFlow(this, repeatValue, dialog)

    fun getSelectedDate() = dateText

    fun getSelectedTime() = content

    /** Shows the saved reminder under the editor. */
    fun applyStyle(reminder: ReminderModel) = runOnUiThread {
        binding.titleCounter.text = reminder.reminderDateTime
    }

    /** The note takes the reminder's date and time, and the reminder's alarm is set. */
    fun applyNoteUpdate(note: NotesModel, date: String, time: String, reminder: ReminderModel) {
        note.reminderDate = date
        note.reminderTime = time
        noteViewModel.saveNoteOnly(note, note.categoryId)
        scheduleReminder(note, date, time, reminder)
        binding.titleCounter.text = "$date $time"
        binding.repeatText.text = reminder.repeatValue
    }

    fun saveRecordingState(noteId: Long, hadReminder: Boolean) = markFirstReminderShown()

    var pendingNote: NotesModel? = null

    // Bullets and numbered lists (showStyleDialog).
    private fun applyBulletChar(style: BulletStyle?) = saveBulletChar(style)

    private fun setSelectedCountryCode(bulletChar: String) = saveBulletChar(fontStyleHandler)

    private fun onFontPicked(bulletChar: String) = insertListPrefix(bulletChar)

    /** The dialog after a refused permission: its confirm button opens the app's settings. */
    private fun onDiscardConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        openAppSettings()
    }

    private fun setFocusMode(focus: Boolean) {
        isFocusMode = focus
    }

    private fun setDirty(dirty: Boolean) {
        isDirty = dirty
    }

    @JvmName("truncateName")
    fun truncateText(text: String, maxLength: Int) = text.truncateText(maxLength)

    // The note's date and time as a note opened from the recycle bin sets them.
    private fun updateDay(date: String) = setDescription(date)

    private fun updateDate(day: String) = setNoteTitle(day)

    private fun updateTime(time: String) = setNoteContent(time)

    private fun getFormattedTime() = getTime2()

    private fun applyEditorStyle() = updateCharCount()

    private var textColor = 0

    private var popupImageAdapter: DocumentAdapter? = null

    // The menus of the attached audio and documents.
    private fun showAudioOptions(position: Int, anchor: View) = showAudioOptionsPopup(position, anchor)

    private fun onItemClick(position: Int, anchor: View) = showAudioOptionsPopup(position, anchor)

    private fun showDocumentMenu(position: Int, anchor: View) = showPopupMenu2(position, anchor)

    private fun showDeleteConfirmDialog(position: Int, id: Long) = showDeleteDialog(position, id)

    /** Loading the note is not a change that undo takes back. */
    private fun loadNoteContent(activity: NoteDetailActivity) {
        activity.loadNoteContent()
        activity.previousStates.clear()
    }

    private fun removeAudio(index: Int, noteId: Long) = onAudioDelete(index, noteId)

    // Recording an audio note (showRecordingDialog): the timer runnable and the toggle.
    private val runnable: Runnable get() = pendingRunnable!!

    private fun updateRecordingTime(timer: TextView) = updateTimerText(timer)

    /** The length of the recording in milliseconds. */
    private fun measureTextLength(path: String) = getAudioDuration(path)

    /** The toggle starts the recording, then pauses and resumes it. */
    private fun toggleRecordingState(label: TextView, icon: ImageView) {
        if (!isHighlightMode) {
            audioPath = createAudioFilePath()
            pendingText = audioPath
            startAudioRecording()
            if (mediaRecorder == null) return
            isHighlightMode = true
            handler.post(runnable)
            label.text = getString(R.string.pause)
            icon.setImageResource(R.drawable.ic_pause)
        } else if (!fontChanged) {
            applyHighlight()
            fontChanged = true
            label.text = getString(R.string.resume)
            icon.setImageResource(R.drawable.ic_play)
        } else {
            resumeAudioRecording()
            fontChanged = false
            label.text = getString(R.string.pause)
            icon.setImageResource(R.drawable.ic_pause)
        }
    }

    // Read aloud: the play button of the read-aloud sheet goes through toggleSpeech, which
    // translates; the sheet's own speak step, no longer wired, speaks the text as it stands.
    private fun translateText(noteId: Long, text: String): String? = text

    /** The reward for read aloud: it unlocks the feature; the language list opens once the ad closes. */
    class TtsUnlockListener(
        private val activity: NoteDetailActivity,
        private val key: String,
        private val sheet: BottomSheetDialog
    ) : AdCallback {
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(activity, key)
        }

        override fun onDismiss() {
            if (AppUtils.isPremium) {
                activity.showLanguageDialog()
                sheet.dismiss()
            }
        }

        override fun onRewardNotEarned() = Unit
    }

    companion object {
        private fun clearNote(activity: NoteDetailActivity, view: View) = onClearClick(activity, view)

        private fun showLocationMenu(activity: NoteDetailActivity, view: View) = onClearClick(activity, view)

        private fun onAttachmentMenuOptionOne(popupWindow: PopupWindow, activity: NoteDetailActivity, position: Int, view: View) =
            activity.onOpenDocumentClick(popupWindow, position)

        private fun onAttachmentMenuOptionTwo(popupWindow: PopupWindow, activity: NoteDetailActivity, position: Int, view: View) =
            activity.onShareDocumentClick(popupWindow, position)

        private fun onAttachmentMenuOptionThree(popupWindow: PopupWindow, activity: NoteDetailActivity, position: Int, view: View) =
            activity.onDeleteDocumentClick(popupWindow, position)

        private fun onLinkMenuItemClick(popupWindow: PopupWindow, activity: NoteDetailActivity, position: Int, view: View) =
            onAttachmentMenuItemClick(popupWindow, activity, position, view)

        private fun confirmDelete(activity: NoteDetailActivity, index: Int, id: Long, dialog: Dialog, view: View) =
            confirmRemoveAudio(activity, index, id, dialog, view)

        private fun onDeleteDialogConfirm(activity: NoteDetailActivity, position: Int, id: Long, dialog: Dialog, view: View) =
            activity.onDeleteConfirmed(position, id, dialog)

        private fun onRecordToggleClick(activity: NoteDetailActivity, label: TextView, icon: ImageView, timer: TextView, view: View) =
            activity.toggleRecordingState(label, icon)

        // The rows of the record / read-aloud sheet (showAttachmentOptions).
        private fun onExportClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, view: View) {
            dialog.dismiss()
            activity.onMoreClick()
        }

        private fun onEmptyLayoutClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, view: View) = dialog.dismiss()

        private fun onTextToSpeechClick(activity: NoteDetailActivity, key: String, dialog: BottomSheetDialog, view: View) =
            activity.onTtsOptionClick(key, dialog, view)

        // The export dialog (onMoreClick).
        private fun confirmFormat(format: String, activity: NoteDetailActivity, dialog: Dialog, view: View) =
            exportOptionClick(Ref.ObjectRef<String>().apply { element = format }, activity, dialog, view)

        private fun dismissOptionDialog(dialog: Dialog, view: View) = dialog.dismiss()

        // The read-aloud language list (showLanguageDialog).
        private fun setCurrentCountry(activity: NoteDetailActivity, code: String) {
            activity.currentCountry = code
            activity.currentLanguage = code
        }

        private fun setCurrentLanguage(activity: NoteDetailActivity, name: String) {
            activity.currentLanguageName = name
        }

        private fun applyTtsLanguage(activity: NoteDetailActivity) = activity.setTtsLanguage()

        private fun onDialogDismiss(dialog: DialogInterface, which: Int) = dialog.dismiss()

        private fun confirmRemoveAudio(
            myContext: NoteDetailActivity,
            index: Int,
            id: Long,
            dialog: Dialog,
            it: View?
        ) {
                myContext.removeAudio(index, id)
                dialog.dismiss()

        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        private fun showReminderTimeDialog(
            activity: NoteDetailActivity,
            selectedReminderTime: Ref.ObjectRef<String?>,
            timeView: TextView,
            view: View
        ) {
            val timeDialog = Dialog(activity, R.style.e)
            timeDialog.setContentView(R.layout.k1)
            // The boolean resource selects the layout: a wrap-content window when true, full width
            // otherwise.
            if (activity.resources.getBoolean(R.bool.a)) {
                timeDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                timeDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val btnCancel = timeDialog.findViewById<TextView>(R.id.Ja)
            val btnOk = timeDialog.findViewById<TextView>(R.id.db)
            val timeWheelLayout = timeDialog.findViewById<TimeWheelLayout>(R.id.ba)
            val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
            val date = format.parse(selectedReminderTime.element)
            // The picked time is only applied once the user confirms
            val tempReminderTime = Ref.ObjectRef<String?>()
            // Seeded with the activity's current time text, so pressing OK without touching the
            // wheel keeps that time.
            tempReminderTime.element = activity.timeText
            if (date != null) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                val isAnteMeridiem = calendar.get(Calendar.AM_PM) == Calendar.AM
                // The wheel is 12-hour, so HOUR_OF_DAY 0 (midnight) and 12 (noon) both show as 12,
                // and other hours fold down: 15 shows as 3 with the AM flag false.
                timeWheelLayout.setSelectedHour(if (hour != 0 && hour != 12) hour % 12 else 12)
                timeWheelLayout.setSelectedMinute(minute)
                timeWheelLayout.setSelectedAnterMeridiem(isAnteMeridiem)
            }
            timeWheelLayout.setOnTimeMeridiemSelectedListener(object : OnTimeMeridiemSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int, isAnteMeridiem: Boolean) {
                    val calendar = Calendar.getInstance()
                    // Calendar.HOUR takes 0 to 11, so a wheel value of 12 becomes 0 and AM_PM
                    // decides the half: 12 with PM gives 12:00 PM, and 12 with AM gives 12:00 AM.
                    // Only hour, minute and meridiem reach the "hh:mm a" text; today's date and
                    // seconds are dropped.
                    calendar.set(Calendar.HOUR, hour % 12)
                    calendar.set(Calendar.MINUTE, minute)
                    calendar.set(Calendar.AM_PM, if (isAnteMeridiem) Calendar.AM else Calendar.PM)
                    tempReminderTime.element = format.format(calendar.time)
                }
            })
            btnCancel.setOnClickListener {
                dismissTimeDialog(timeDialog, it)
            }
            btnOk.setOnClickListener {
                onTimeDialogOkClick(timeDialog, tempReminderTime, activity, timeView, selectedReminderTime, it)
            }
            timeDialog.show()
        }
        private fun dismissTimeDialog(timeDialog: Dialog, view: View) {
            timeDialog.dismiss()
        }
        private fun onTimeDialogOkClick(
            timeDialog: Dialog,
            tempReminderTime: Ref.ObjectRef<String?>,
            activity: NoteDetailActivity,
            timeView: TextView,
            selectedReminderTime: Ref.ObjectRef<String?>,
            view: View
        ) {
            timeDialog.dismiss()
            val time = tempReminderTime.element
            // A null pending time leaves the activity text, the label and the caller's reference
            // unchanged.
            if (time != null) {
                activity.timeText = time
                timeView.text = time
                // Combined reminder label, date then time with one space, such as "<date> 03:30
                // PM".
                activity.binding.titleCounter.text = "${activity.dateText} ${activity.timeText}"
                // Written back so the next opening of the dialog starts from the confirmed time.
                selectedReminderTime.element = activity.timeText
            }
        }

        // The calls of the activity's listeners, joined to the members that do the work.
        fun bindNote(activity: NoteDetailActivity, note: NotesModel) {
            activity.notes = note
        }

        fun bindNote(activity: NoteDetailActivity, note: DeletedNote) {
            activity.deletednotes = note
        }

        private fun onResult49(activity: NoteDetailActivity, result: ActivityResult) = activity.onLocationSettingsResult(result)

        private fun onResult83(activity: NoteDetailActivity, list: List<Uri>) = activity.handleImagesSelected(activity, list)

        private fun onResult34(activity: NoteDetailActivity, list: List<Uri>) = activity.handleDocumentsPicked(activity, list)

        private fun onResult45(activity: NoteDetailActivity, result: ActivityResult?) {
            if (result != null) onDocumentPicked(activity, result)
        }

        private fun onResult39(activity: NoteDetailActivity, result: ActivityResult?) {
            if (result != null) handleCameraResult(activity, result)
        }

        private fun onResult55(activity: NoteDetailActivity, result: ActivityResult?) {
            if (result != null) onImageCaptured(activity, result)
        }

        private fun onResult21(activity: NoteDetailActivity, result: ActivityResult?) {
            if (result != null) activity.onLockResult(result)
        }

        private fun onTtsInit(activity: NoteDetailActivity, status: Int) = activity.onTextToSpeechInit(status)

        private fun callRefreshNote(activity: NoteDetailActivity, note: NotesModel) = activity.saveNote(note)

        private fun restoreDeletedNotes(activity: NoteDetailActivity, note: DeletedNote) = activity.saveTrimmedNoteAndFinish(note)

        private fun onAttachButtonClick(activity: NoteDetailActivity, view: View) {
            val sheet = AttachmentSheet(MediaPickerListener(activity), activity.binding)
            sheet.show(activity.supportFragmentManager, sheet.tag)
        }

        private fun onMoreClick(activity: NoteDetailActivity, view: View) = activity.onMoreClick()

        private fun clearTextAndHighlights(activity: NoteDetailActivity, view: View) = onClearSearchClick(activity, view)

        private fun onItalicClick(activity: NoteDetailActivity, view: View) = activity.showStyleDialog()

        private fun showNotePickerPopup(activity: NoteDetailActivity, recyclerView: RecyclerView, view: View) =
            activity.showCategoryPopup(recyclerView, view)

        // The rows of the note's menu (showPopupMenu).
        private fun resetEditingFlag(activity: NoteDetailActivity) = activity.clearBusyFlag()

        private fun clearProcessingFlag(activity: NoteDetailActivity) = activity.clearBusyFlag()

        private fun onTrashMenuItemClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) {
            popupWindow.dismiss()
            activity.showMoveToTrashDialog()
        }

        private fun onDeletePopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.onDeleteClick(popupWindow)

        private fun onSharePopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) {
            popupWindow.dismiss()
            activity.onMoreClick()
        }

        private fun onReminderPopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.onReminderClick(popupWindow)

        private fun onRestorePopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.onRemoveFromPrivateClick(popupWindow)

        /** Asks before the note moves to the private notes. */
        private fun onMovePopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) {
            popupWindow.dismiss()
            val dialog = Dialog(activity, StyleIds2.dialogStyle)
            dialog.setContentView(R.layout.e1)
            dialog.show()
            dialog.findViewById<TextView>(R.id.Z).setOnClickListener { onMoveToPrivateConfirm(activity, dialog, it) }
            dialog.findViewById<TextView>(R.id.Y).setOnClickListener { dialog.dismiss() }
        }

        private fun onEditPopupLockClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.toggleNoteLock(popupWindow)

        private fun toggleLockFromMenu(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.toggleNoteLock(popupWindow)

        private fun onEditPopupDeleteClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.onEditPopupDeleteClick(popupWindow, view)

        private fun onSavePopupClick(popupWindow: PopupWindow, activity: NoteDetailActivity, view: View) =
            activity.onSavePopupClick(popupWindow, view)

        private fun toggleRecording(activity: NoteDetailActivity, icon: ImageView, view: View) = activity.toggleOverlay(icon)

        private fun onPinPopupClick(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.onPinClick(popupWindow)

        private fun onFavoritePopupClick(popupWindow: PopupWindow, activity: NoteDetailActivity, view: View) =
            activity.onFavoriteClick(popupWindow)

        private fun showNoteOptionsDialog(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) {
            popupWindow.dismiss()
            activity.showTagDialog()
        }

        private fun openWidgetFromNote(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.openWidgetFromNote(popupWindow)

        private fun shareNoteText(activity: NoteDetailActivity, popupWindow: PopupWindow, view: View) =
            activity.shareNoteText(popupWindow)

        /** Moves the note to the recycle bin (the trash dialog's confirm button). */
        private fun moveNoteToTrash(activity: NoteDetailActivity, dialog: Dialog, view: View) =
            onDeleteNoteConfirm(activity, dialog, view)

        // For the attachment sheet's listener (MediaPickerListener).
        fun callLaunchCamera(activity: NoteDetailActivity) = activity.launchCamera()

        fun callLaunchImagePicker(activity: NoteDetailActivity) = activity.launchImagePicker()

        fun callLaunchVideoPicker(activity: NoteDetailActivity) = activity.launchVideoPicker()

        fun getPickDocumentLauncher(activity: NoteDetailActivity) = activity.documentLauncher!!

        fun getStorageRequestCode(activity: NoteDetailActivity) = activity.REQUEST_CAMERA

        // For the tag dialog's listeners.
        fun getNoteViewModel(activity: NoteDetailActivity) = activity.noteViewModel

        fun getSelectedTagIds(activity: NoteDetailActivity) = activity.selectedTagIds

        fun getTagAdapter(activity: NoteDetailActivity) = activity.tagadapter

        // For the image export's reward listener.
        fun saveScreenshotPath(activity: NoteDetailActivity, format: String) = activity.exportNoteAs(format)

        // Scrolls so that the cursor line sits about a third from the top when it is out of view
        private fun scrollCursorIntoView(editText: RichEditText, scrollView: NestedScrollView) {
            val cursorPos: Int = editText.getSelectionStart()
            val layout: Layout? = editText.getLayout()
            if (layout == null) return

            val line: Int = layout.getLineForOffset(cursorPos)
            val lineTop: Int = layout.getLineTop(line)
            val lineBottom: Int = layout.getLineBottom(line)

            val scrollTop: Int = scrollView.getScrollY()
            // Bottom padding is excluded, so a line hidden under it counts as out of view.
            val scrollBottom: Int = scrollTop + scrollView.getHeight() - scrollView.getPaddingBottom()

            val cursorTopInScroll: Int = editText.getTop() + lineTop
            val cursorBottomInScroll: Int = editText.getTop() + lineBottom

            if (cursorTopInScroll < scrollTop || cursorBottomInScroll > scrollBottom) {
                // This places the cursor line a third of the viewport below the top. With an edit
                // text top of 100, a line top of 900 and a 600 px viewport, the target is 800.
                // coerceAtLeast(0) keeps lines near the start from producing a negative scroll.
                val targetScrollY: Int =
                    (editText.getTop() + lineTop - scrollView.getHeight() / 3).coerceAtLeast(0)
                scrollView.smoothScrollTo(0, targetScrollY)
            }
        }

        private fun onRecordClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, v: View) {
            activity.showRecordingDialog()
            dialog.dismiss()
        }

        private fun onRecordingSaveClick(
            activity: NoteDetailActivity,
            highlightText: TextView,
            highlightIcon: ImageView,
            dialog: BottomSheetDialog,
            v: View
        ) {
            // Leaving highlight mode clears the pending text and attachments before pendingText is
            // read below. It also resets the toggle to its start label and icon.
            if (activity.isHighlightMode) {
                activity.clearPendingText()
                activity.clearPendingAttachments()
                activity.isHighlightMode = false

                highlightText.setText(activity.getString(StringIds2.record_start))
                highlightIcon.setImageResource(DrawableIds.ic_record_start)
            }

            val text: String? = activity.pendingText
            if (text.isNullOrBlank()) {
                Toast.makeText(activity, activity.getString(StringIds2.no_recording_found), Toast.LENGTH_SHORT).show()
            } else {
                val len: Int = activity.measureTextLength(text)
                // Only text whose measured length exceeds 1000 is attached. Shorter text shows a
                // too-short message and leaves the sheet open. The adapter is given a copy of
                // attachedDocuments.
                if (len > 1000) {
                    activity.attachedDocuments.add(text)
                    activity.audioAdapter?.setAudioFiles(ArrayList<String>(activity.attachedDocuments))
                    activity.audioAdapter?.notifyDataSetChanged()
                    activity.binding.paletteList.setVisibility(if (activity.attachedDocuments.isEmpty()) View.GONE else View.VISIBLE)

                    dialog.dismiss()
                } else {
                    Toast.makeText(activity, activity.getString(StringIds2.recording_too_short), Toast.LENGTH_SHORT).show()
                }
            }
        }

        private fun onRecordingCancelClick(activity: NoteDetailActivity, dialog: BottomSheetDialog, v: View) {
            activity.clearPendingText()
            activity.clearPendingAttachments()
            // This is set to null after clearing so a later save sees no recording.
            activity.pendingText = null
            dialog.dismiss()
        }

        private fun onAttachmentMenuItemClick(
            popupWindow: PopupWindow,
            activity: NoteDetailActivity,
            position: Int,
            view1: View
        ) {
            popupWindow.dismiss()
            // position indexes attachedDocuments and must be within its bounds.
            activity.openAttachmentLink(activity.attachedDocuments.get(position))
        }

        private fun onRepeatMenuItemClick(
            popupWindow: PopupWindow,
            activity: NoteDetailActivity,
            position: Int,
            typefaceView: View
        ) {
            popupWindow.dismiss()
            activity.applyRepeat(position, activity.noteId)
        }

        private fun onMoveToPrivateConfirm(activity: NoteDetailActivity, alertDialog: Dialog, v: View) {
            // A note moved to private is taken out of archive and favorites. The private flag is
            // written first, then the whole note is saved to the current folder.
            activity.notes.isPrivate = true
            activity.notes.isArchived = false
            activity.notes.isFavorite = false

            activity.noteViewModel.setNoteFlagC(activity.notes.id, activity.notes.isPrivate)
            activity.noteViewModel.saveNoteOnly(activity.notes, activity.noteId2)
            Toast.makeText(activity, activity.getString(StringIds2.note_moved_to_private), Toast.LENGTH_SHORT)
                .show()

            // When the activity was opened from a notification, it stays open after the move.
            if (!activity.intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                activity.finish()
            }
            alertDialog.dismiss()
        }

        fun onNoteUpdated(activity: NoteDetailActivity, note: NotesModel?) {
            note?.let { activity.handleNoteLoaded(it) }
        }

        fun setAttachmentPaths(activity: NoteDetailActivity, attachment_paths: List<Background>?) {
            activity.attachmentPaths = attachment_paths
        }

        fun onLabelUpdated(activity: NoteDetailActivity, label: DeletedNote?) {
            label?.let { activity.handleLabel(it) }
        }

        private fun dismissBottomSheet(bottomSheetDialog: BottomSheetDialog, view: View) {
            bottomSheetDialog.dismiss()
        }

        // Removes the location from the note, hides its views and saves the note.
        private fun onClearClick (mActivity:NoteDetailActivity,  view:View){
            with(mActivity){
                binding.wordCount.text=""
                binding.fontPanel.visibility= View.GONE
                binding.alignCenterIcon.visibility= View.GONE
                notes .location= null
                // Needs both noteViewModel and deletednotes assigned, or this line throws. It runs
                // after the location is cleared so that the save sees the cleared state.
                noteViewModel.saveNoteOnly(notes, noteId2)
            }
        }

        fun setDirty(mActivity:NoteDetailActivity, value: Boolean){
            mActivity.isDirty = value
        }

        /**
         * Text, pdf and txt export at once and close the sheet. Image export needs a premium user;
         * otherwise a rewarded ad is shown and the sheet stays open. Any other format does
         * nothing.
         */
        private fun exportOptionClick(
            format: Ref.ObjectRef<String>,
            myContext: NoteDetailActivity,
            bottomSheet: Dialog,
            it: View?,
        ) {

            when (format.element) {
                "text" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "pdf" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "txt" -> {
                    myContext.exportNoteAs(format.element)
                    bottomSheet.dismiss()
                }

                "image" -> {
                    val canExport = AppUtils.isPremiumUser(myContext)
                    if (canExport) {
                        myContext.exportNoteAs(format.element)
                        bottomSheet.dismiss()
                    } else {
                        AppUtils.showUnlockDialog(
                            myContext,
                            AdRewardListener(myContext, format, bottomSheet),
                            AppUtils.UnlockType.SCREENSHOT
                        )

                    }
                }
            }

        }

        private fun handleCameraResult(myContext: NoteDetailActivity, result: ActivityResult) {
            // Only a successful result that carries an Intent is used. A URI that cannot be
            // resolved to a path adds nothing.
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val photoFile = result.data?.data?.let {
                    FileUtils.getPath(
                        myContext,
                        it
                    )
                }
                if(photoFile!=null)
                {
                    myContext.refreshAttachmentList(listOf(photoFile))
                }
            }
        }

        private fun onDeleteNoteConfirm(activity: NoteDetailActivity, dialog: Dialog, view: View) {
            // The reminder is cancelled while the note still carries its reminder fields; they are
            // cleared only afterwards.
            activity.cancelReminder(activity.notes)
            activity.notes.reminderDate = null
            activity.notes.reminderTime = null
            // The cleared reminder fields are saved before the note is moved to trash.
            activity.noteViewModel.saveNoteOnly(activity.notes, activity.notes.categoryId)
            activity.noteViewModel.deleteNote(activity.notes)
            val widgetList = MySharedPreferences.getWidgetsArrayList(activity)
            MySharedPreferences.saveWidgetsArrayList(activity, widgetList)
            val intent = Intent(activity, CalenderL1::class.java)
            intent.action = "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE"
            intent.putExtra("noteId", activity.notes.id)
            val widgetInfo = widgetList.firstOrNull { it.noteId == activity.notes.id }
            // -1 is sent when no saved widget entry has this note's id.
            intent.putExtra("appWidgetId", widgetInfo?.appWidgetId ?: -1)
            activity.sendBroadcast(intent)
            // When opened from a notification the activity stays open after the delete; otherwise
            // it finishes.
            if (!activity.intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                activity.finish()
            }
            dialog.dismiss()
        }

        private fun onDocumentPicked(activity: NoteDetailActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // Keep read and write access to the document across restarts
                        activity.contentResolver.takePersistableUriPermission(uri, 3)
                        // Every pick is appended, so the same URI picked twice appears twice.
                        activity.attachedAudios.add(uri.toString())
                        // The adapter gets a copy, so later additions to attachedAudios do not
                        // change its list until the next setItems.
                        activity.documentAdapter?.setItems(ArrayList(activity.attachedAudios))
                        // The documents section is shown only while at least one document is
                        // attached.
                        activity.binding.itemList.visibility =
                            if (activity.attachedAudios.isNotEmpty()) View.VISIBLE else View.GONE
                        activity.documentAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        private fun onImageCaptured(activity: NoteDetailActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // The capture result must carry the file path under "image_path"; without it
                    // nothing is added.
                    val imagePath = data.getStringExtra("image_path")
                    if (imagePath != null) {
                        val imageItem = ImageItem()
                        imageItem.path = imagePath
                        // The display name is the last path segment, e.g. "/files/IMG_1.jpg" gives
                        // "IMG_1.jpg".
                        imageItem.name = File(imagePath).name
                        imageItem.type = ImageItem.MediaType.IMAGE
                        activity.addImagePaths(listOf(imageItem))
                    }
                }
            }
        }

        private fun onClearSearchClick(activity: NoteDetailActivity, view: View) {
            activity.binding.titleEditor.text.clear()
            // The search field's background goes back to transparent along with the cleared query.
            activity.binding.titleEditor.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
            val spannable = SpannableString(activity.binding.richEditor.text)
            // Only BackgroundColorSpan instances are removed, so other spans in the text are left
            // as they are.
            val spans = spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
            for (span in spans) {
                spannable.removeSpan(span)
            }
            activity.binding.richEditor.setText(spannable)
        }

        fun checkPermissions(instance: NoteDetailActivity, permissions: Array<String>): Boolean {
            return instance.hasPermissions(permissions)
        }

        fun refreshUi(instance: NoteDetailActivity) {
            instance.showDiscardDialog()
        }

        private fun onMoreClick2(instance: NoteDetailActivity, view: View) {
            instance.hideKeyboard()
            instance.showPopupMenu(view)
        }

        private fun onAddCategoryClick(instance: NoteDetailActivity, view: View) {
            val dialog = AddCategoryDialog(instance)
            dialog.setCategoryAddedListener(CategoryInsertListener(instance))
            dialog.show()
        }

        /**
         * This clears isBusy so another save can start.
         */
        private fun resetSavingFlag(context: NoteDetailActivity) {
            context.isBusy = false
        }

        private const val REQUEST_STORAGE_SHARE_TEXT = 1005

        private const val REQUEST_STORAGE_SHARE_SCREENSHOT = 1006

        private const val REQUEST_STORAGE_IMAGE = 100

        private const val REQUEST_STORAGE_VIDEO = 108

        private const val REQUEST_STORAGE_CAMERA = 109
    }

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
         * link is the link panel's style, committed before the call; the sheet calls nothing without one.
         */
        fun onattachmentlinkclick(link: AttachmentLink)
    }


    /**
     * Rich Editor format text items click - bold, italic etc
     */
    interface TextFormatListener {
        /**
         * fontPath may be null. position is the font's index in the list.
         */
        fun onPickFontStyle(fontPath: String, position: Int)
        fun onPickValue(value: String)
        fun onBgPickValue(valueBg: String)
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

     class LinkInsertCallback(
         private val activity: NoteDetailActivity,
         private val attachment: AttachmentLink
     ) : AddLinkDialog.LinkInsertListener {

         override fun onLinkInert(linkAddr: String) {
             activity.onAttachmentLinkAdded(linkAddr, attachment)

         }
     }

     class CategoryInsertListener(private val activity: NoteDetailActivity) :
         AddCategoryDialog.CategoryAddedListener {

         override fun oncategoryInert(categoryName: String) {
             // The case-insensitive match reuses an existing category instead of inserting a
             // near-duplicate.
             if (activity.categoryList.any { it.name.equals(categoryName, ignoreCase = true) }) {

                 val category =
                     activity.categoryList.first { it.name.equals(categoryName, ignoreCase = true) }
                 activity.currentCategory = category
                 activity.noteId2 = category.id

                 activity.binding.emptyText.text =
                     activity.truncateText(category.name, 8)

                 // notes is lateinit and may not be set yet, so the check prevents an exception.
                 if (activity::notes.isInitialized) {
                     activity.notes.categoryId = category.id
                 }
             } else {
                 // Insert the new category, then select it once it shows up in the list
                 val category = CategoryModel(name = categoryName)
                 activity.noteViewModel.removeCategoryLink(category)

                 // This matches the name exactly and selects the category on the first list
                 // emission that contains it; later emissions leave the selection alone.
                 var applied = false
                 activity.noteViewModel.archivedCategory.observe(activity) { categories ->
                     if (applied) return@observe
                     categories.find { it.name == categoryName }?.let { found ->
                         applied = true
                         activity.currentCategory = found
                         activity.noteId2 = found.id
                         activity.binding.emptyText.text =
                             activity.truncateText(found.name, 8)
                         if (activity::notes.isInitialized) {
                             activity.notes.categoryId = found.id
                         }
                     }
                 }
             }
             // The popup closes in both branches, before the observer has found a newly inserted
             // category.
             activity.popupWindow?.dismiss()

         }
     }
}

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

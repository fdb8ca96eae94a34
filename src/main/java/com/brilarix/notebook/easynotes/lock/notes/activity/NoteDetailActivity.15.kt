package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.IconActionAdapter
import adapter.ImageAdapter
import app.notes.adapter.TagAdapter
import adapter.VideoAdapter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import app.ui.binding.EditorScreenBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ReminderListener
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ResourceIds
import app.resources.StringIds
import widget.AttachmentLink

class NoteDetailActivity : BaseActivity(), ReminderListener, DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener, ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var selectedTagIds: ArrayList<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<*>
    private lateinit var cameraLauncher2: ActivityResultLauncher<*>
    private lateinit var attachedAudios: List<String>
    private lateinit var attachedDocuments: List<String>
    private lateinit var tagadapter: TagAdapter
    private lateinit var toolbarAdapter: IconActionAdapter
    private lateinit var audioAdapter: AudioAdapter
    private lateinit var documentAdapter: DocumentAdapter
    private lateinit var attachmentFile: File
    lateinit var reminderReceiver: ReminderReceiver
    private lateinit var notes: NotesModel
    private var noteId = -1L
    private var noteId2 = -1L
    var noteId3 = -1L
    private var isLocked = false
    private var isBoldEnabled = false
    private var isItalicEnabled = false
    private var isHighlightMode = false
    private var bulletType = -1
    private var alignment = -1
    private var fontSize:Int=-1

    private var anchorView: View? = null

    private val imagePaths: MutableList<String> = mutableListOf()
    private  val attachments: MutableList<String> = mutableListOf()
    lateinit var audioPath: String
    private var backgroundColor: Int = Color.WHITE
    private lateinit var dateText: String
    private lateinit var content: String

    private var backgroundPath: String? = null
    private var savedText: String? = null

    private fun onTitleFocusChanged(
        activity: NoteDetailActivity,
        view: View,
        hasFocus: Boolean
    ) {
        activity.toolbarAdapter.setItemSelected(ResourceIds.titleFocusItem, hasFocus)
    }

    private fun onCalendarButtonClick(calendar: CalendarView, view: View) {
        calendar.refresh()
    }






    interface AttachmentClickListener {
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)
        fun oncameraclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun ondocumentclick()
    }

    interface BackgroundClickListener {
        fun onbackgroundclick(background: String, index: Int)
    }


    interface TextFormatListener {
        fun onjustifyLeftIconClick(isSelected: Boolean)
        fun onjustifyCenterIconClick(isSelected: Boolean)
        fun onjustifyRightIconClick(isSelected: Boolean)
        fun onBoldIconClick(isSelected: Boolean)
        fun onItalicIconClick(isSelected: Boolean)
        fun onUnderlineIconClick(isSelected: Boolean)
        fun onfontsizeSeekBarChange(progress:Int)
        fun onPickValue(selectedFont: String)
        fun onBgPickValue(selectedFont: String)
        fun onPickFontStyle(style: String, selectedStyleIndex: Int)
    }

    companion object

    private var deniedCount = 0
    private val attachmentList = ArrayList<String>()



    private var font: DeletedNote? = null
    lateinit var noteTitle: String
    private lateinit var activityLauncher: ActivityResultLauncher<*>
    private var currentCategory: CategoryModel? = null
    private var editing = false
    private var hasImage = false
    private var audioIndex = 0
    private var fontChanged = false



    private fun handleNoteLoaded(note: NotesModel) {
        notes=note
        noteId2=note.categoryId
        bulletType = note.fontSize
        audioIndex=note.bgCategoryName
        binding.insertPanel.visibility = View.GONE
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
        binding.formatBar.boldTb?.view()?.isChecked = isBoldEnabled
        binding.formatBar.italicTb?.view()?.isChecked = isItalicEnabled
        binding.formatBar.underlineTb?.view()?.isChecked = isLocked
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
        binding.richEditor.text = notes.notes
        updateCharCount()

        // ✅ Initialize and set up Image Adapter
        imageAdapter = ImageAdapter(this, noteId, this)
        binding.attachmentList.adapter = imageAdapter

        notes.noteImage?.takeIf { it.isNotEmpty() }?.let { images ->
            val filteredImages = images.filter { it.isNotEmpty() }
            // Empty paths are dropped, and the adapter gets a copy of the list rather than
            // imagePaths itself.
            imagePaths.addAll(filteredImages)
            imageAdapter.setImages(ArrayList(imagePaths))
            Log.d("jjjj","imageList: $imagePaths")
            Log.d("jjjj","filteredImages: $filteredImages")
        }

        // ✅ Initialize and set up Video Adapter
        videoAdapter = VideoAdapter(this, noteId, this)
        binding.gridList.adapter = videoAdapter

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

        // ✅ Setup audio adapter
        binding.paletteList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        audioAdapter = AudioAdapter(this, noteId, this, object : AudioAdapter.OnAudioClickListener {
            override fun onAudioClick(position: Int, anchorView: View) {
                onItemClick(position, anchorView)
            }
        })
        audioAdapter.setAudioFiles(ArrayList(attachedDocuments))
        binding.paletteList.adapter = audioAdapter

        // ✅ Setup document adapter
        binding.itemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        documentAdapter = DocumentAdapter(this, noteId, this, object : DocumentAdapter.OnMenuClickListener {
            override fun onMenuClick(position: Int, anchorView: View) {
                scrollAnchorAboveKeyboard(position, anchorView)
            }
        })
        documentAdapter.setItems(ArrayList(attachedAudios))
        binding.itemList.adapter = documentAdapter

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





}

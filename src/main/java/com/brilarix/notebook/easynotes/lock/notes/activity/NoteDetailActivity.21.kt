package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AttachmentSource
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attachment.AttachmentLink
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddCategoryDialog
import app.ui.binding.EditorScreenBinding
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ReminderListener
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {


    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private var noteId2: Long = 0L
    private var selectedTagIds: java.util.ArrayList<Any>? = null
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private val attachmentList2: java.util.ArrayList<Any> = java.util.ArrayList()

    private var deniedCount = 0
    private var handler: Handler? = null

    private var fontSize: Int = 0
    private var currentCategory: CategoryModel? = null
    private lateinit var categoryAdapter: AttachmentSource
    private lateinit var categoryList: MutableList<CategoryModel>
    private var popupWindow: PopupWindow? = null

    private var documentAdapter: DocumentAdapter? = null
    private var isHighlightMode: Boolean = false
    lateinit var time: String
    private var notes: NotesModel? = null
    private var noteId3: Long = 0L
    private var attachedAudios: MutableList<String> = java.util.ArrayList()

    private var pendingText: String? = null
    private var attachmentManager: DeletedNote? = null
    private var isBusy = false



    private fun setupCategoryPopup() {
        categoryList = java.util.ArrayList()
        categoryAdapter = AttachmentSource { category: CategoryModel ->
            setNoteSettings(category)
            setNoteId(category.id)
            binding.emptyText.text = truncateText(category.name, 8)
            getPopupWindow(this)?.dismiss()
            getNotes(this)?.setCategoryId(category.id)

        }

        // This runs on every emission. The backing list is cleared and refilled each time, so it
        // always mirrors the latest categories.
        noteViewModel.getArchivedCategory().observe(this) { categories ->
            getStyles(this).clear()
            getStyles(this).addAll(categories!!)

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

            setNoteList(this, categories!!)
            // A fresh copy is submitted, so the next clear/addAll on the backing list cannot alter
            // it.
            val categoryList = ArrayList(getStyles(this))

            // Update adapter
            getBinding(this).submitList(categoryList)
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

    private suspend fun saveNote(title: Long, shouldScheduleReminder: Boolean) {
        val reminder = findNextReminder(title)
        withContext(Dispatchers.Main) {
            // The timestamp shows the next reminder's time, or the current time when there is
            // none. A reminder whose dateTime is null throws here.
            binding.timestampText.text =
                if (reminder != null) DateUtils.getFormattedDateTime(reminder.dateTime!!)
                else DateUtils.getFormattedDateTimeFromNow()
            // Scheduling happens only when a reminder was found. With none, shouldScheduleReminder
            // alone schedules nothing. A null categoryId becomes 0L and a null authId becomes an
            // empty string.
            if (shouldScheduleReminder || reminder != null) {
                reminder?.let {
                    FutureReminderManager.scheduleReminder(
                        this@NoteDetailActivity,
                        it.id,
                        it.dateTime!!,
                        it.title,
                        it.categoryId ?: 0L,
                        it.authId ?: ""
                    )
                }
            }
        }
    }
    /**
     * index must be valid for attachedAudios. The stored path is removed through the view model
     * before the local list drops the entry.
     */
    override fun deleteDocument(index: Int, noteId: Long) {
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

    interface TextFormatListener {
        fun onfontsizeSeekBarChange(fontSize: Int)
        fun onPickValue(fontFace: String)
        fun onPickFontStyle(selectedColor: String, selectedFontFace: Int)
        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderlined: Boolean)
        fun onjustifyLeftIconClick(isLeft: Boolean)
        fun onjustifyCenterIconClick(isCenter: Boolean)
        fun onjustifyRightIconClick(isRight: Boolean)
        fun onBgPickValue(selectedColor: String)
    }

    fun interface BackgroundClickListener {
        fun onbackgroundclick(imagePath: String, blurValue: Int)
    }

    interface AttachmentClickListener {
        fun oncameraclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }


    companion object {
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
            dialog.setOnCategoryInsertListener(CategoryInsertListener(instance))
            dialog.show()
        }

        /**
         * This clears isBusy so another save can start.
         */
        private fun resetSavingFlag(context: NoteDetailActivity) {
            context.isBusy = false
        }
    }




    fun scrollAnchorAboveKeyboard(index: Int, anchorView: View) {
       val inputEditText = binding.richEditor
        // Hide keyboard and clear focus from EditText
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden and focus is cleared before the menu opens, so the menu is not
        // drawn under the keyboard.
        imm.hideSoftInputFromWindow(inputEditText.windowToken, 0)
        inputEditText.clearFocus()

        val rootView = binding.root
        val minKeyboardHeight = dpToPx( 200)  // converts 200dp to pixels

        // A root view taller than the content area by more than 200dp means the soft keyboard is
        // still on screen. In that case dispatching waits for the next layout pass, after the
        // keyboard has gone, so the menu anchors to the settled layout.
        if (rootView.rootView.height - rootView.height > minKeyboardHeight) {
            // Keyboard is still visible, wait for the layout to change after hiding it
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                 object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Remove the listener to avoid repeated calls
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // This index-to-action table is repeated in the else branch, so both
                        // copies must stay identical. An index outside 0..6 dispatches nothing.
                        when (index) {
                            0 -> dispatchMenuAction(this@NoteDetailActivity, 6, anchorView)
                            1 -> dispatchMenuAction(this@NoteDetailActivity, 5, anchorView)
                            2 -> dispatchMenuAction(this@NoteDetailActivity, 7, anchorView)
                            3 -> dispatchMenuAction(this@NoteDetailActivity, 1, anchorView)
                            4 -> dispatchMenuAction(this@NoteDetailActivity, 0, anchorView)
                            5 -> dispatchMenuAction(this@NoteDetailActivity, 2, anchorView)
                            6 -> dispatchMenuAction(this@NoteDetailActivity, 3, anchorView)
                        }
                    }
                }
            )
        } else {
            // When no keyboard is showing, posting still defers the action until after the current
            // focus and layout changes have been processed.
            anchorView.post {
                when (index) {
                    0 -> dispatchMenuAction(this@NoteDetailActivity, 6, anchorView)
                    1 -> dispatchMenuAction(this@NoteDetailActivity, 5, anchorView)
                    2 -> dispatchMenuAction(this@NoteDetailActivity, 7, anchorView)
                    3 -> dispatchMenuAction(this@NoteDetailActivity, 1, anchorView)
                    4 -> dispatchMenuAction(this@NoteDetailActivity, 0, anchorView)
                    5 -> dispatchMenuAction(this@NoteDetailActivity, 2, anchorView)
                    6 -> dispatchMenuAction(this@NoteDetailActivity, 3, anchorView)
                }
            }
        }

    }
}

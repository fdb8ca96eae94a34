package com.brilarix.notebook.easynotes.lock.notes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import utils.ColorSelection
import app.notes.NotesModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.ui.ReminderListener
import app.ui.ThemeLists
import app.ui.binding.EditorScreenBinding
import app.ui.binding.MainScreenBinding3
import attachments.AttachmentLink
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import java.io.File

@Suppress("NAME_SHADOWING", "WrongThread")
class NoteDetailActivity() : BaseActivity() , ReminderListener,
    DocumentAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    var noteTitle: String? = null
    var noteContent: String? = null
    private var editing: Boolean = false
    private var dateText: String? = null
    private var content: String? = null
    private var fontSize: Int = 0
    private var savedReminderTime: Long = 0L
    private var reminderLabel: String? = null
    var reminderReceiver: ReminderReceiver? = null
    var adHelper: ActivityResultLauncher<Any>? = null
    private var isEditing2: Boolean = false
    private var isArchived: Boolean = false
    private var reminderTime: Long = 0L
    private var isEdited: Boolean = false
    private var isPrivate: Boolean = false
    private var mediaRecorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var isDirty: Boolean = false
    private var documentAdapter: DocumentAdapter? = null
    private var photoUri1: Uri? = null
    lateinit var binding: EditorScreenBinding
    private val REQUEST_CODE_VOICE = 123
    private var cursorPosition: Int = 0
    private var notes: NotesModel? = null
    private var attachmentManager: DeletedNote? = null
    private var noteId3: Long = 0
    private var pendingText: String? = null
    private var deniedCount: Int = 0
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var imagePath: String? = null
    private var imgFile: File? = null
    private var hasImages: Boolean = false
    private var videoPath: String? = null
    private var attachmentFile: File? = null
    private var textToSpeech: TextToSpeech? = null
    var audioPath: String? = null
    private var recordingFile: File? = null
    private var isRecording: Boolean = false
    private lateinit var microphonePermissionLauncher: ActivityResultLauncher<String>
    private val REQUEST_CAMERA = 0
    private val REQUEST_GALLERY = 0
    private val REQUEST_DOCUMENT = 0
    private var backgroundPath: String? = null
    private val attachments: List<AttachmentLink> = emptyList()
    private var isSelectionMode: Boolean = false
    var createdAt: Long = 0
    private lateinit var locationCallback: LocationCallback
    private var currentCountry: String? = null
    private val attachmentList2 = ArrayList<Any>()

    companion object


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
            isBoldSelected = addNotesBinding.toolbarBindings.boldTb?.link?.isChecked ?: false
            isItalicSelected = addNotesBinding.toolbarBindings.italicTb?.link?.isChecked ?: false
            // isJustifyActive holds the underline state. toggleUnderline is the method that flips
            // it.
            isJustifyActive = addNotesBinding.toolbarBindings.underlineTb?.link?.isChecked ?: false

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
     * Callbacks from the style sheet and color picker. The Boolean passed to the icon callbacks is
     * always true in the shown callers.
     */
    interface TextFormatListener {
        fun onPickValue(textValue: String)

        fun onfontsizeSeekBarChange(progress: Int)

        fun onBgPickValue(pickValue: String)

        fun onPickFontStyle(fontStyle: String, pickValue: Int)

        fun onBoldIconClick(isClick:Boolean)

        fun onItalicIconClick( isClick:Boolean)

        fun onUnderlineIconClick( isClick:Boolean)

        fun onjustifyLeftIconClick( isClick:Boolean)

        fun onjustifyCenterIconClick( isClick:Boolean)

        fun onjustifyRightIconClick( isClick:Boolean)

    }

    /**
     * Callbacks for picking each kind of attachment, or for opening an existing link.
     */
    interface AttachmentClickListener {

        fun ongalleryclick()
        fun oncameraclick()
        fun ondocumentclick()

        fun onvideoclick()

        fun onattachmentlinkclick(link: AttachmentLink)
    }
    interface BackgroundClickListener{
        fun onbackgroundclick(bgPath: String, color: Int)
    }


}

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
 * Note editor screen. It receives attachment delete callbacks for audio, image, video and
 * documents, reminder and font-size callbacks, and network changes.
 */
class NoteDetailActivity : BaseActivity(),
    ReminderListener, DocumentAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    // --- VIEW BINDING & ADAPTERS ---
    lateinit var binding: EditorScreenBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var imageAdapter: ImageAdapter
    private var audioAdapter: AudioAdapter? = null
    private lateinit var videoAdapter: VideoAdapter

    // --- STATE VARIABLES ---
    private var isOverlayShown = false
    /**
     * Must be assigned before showOverlay, hideOverlay or clearThemeBackground run, or the
     * lateinit access throws.
     */
    private lateinit var notes: NotesModel
    lateinit var audioPath: String
    lateinit var noteTitle: String
    lateinit var noteContent: String
    private lateinit var overlayView: View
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
     * Holds video paths; it backs videoAdapter and is passed to setNoteVideoPath.
     */
    private val attachments = mutableListOf<String>()
    /**
     * Holds audio paths despite the name; onAudioDelete removes from it.
     */
    private var attachedDocuments: MutableList<String> = mutableListOf()
    /**
     * The id used when saving the eye-protection flag; it stays 0 until assigned.
     */
    var noteId2 = 0L
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun onvideoclick()
        fun oncameraclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachment: AttachmentLink)
    }
    lateinit var resultLauncher: c_2<Intent>


    companion object {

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
        noteViewModel.saveNoteAndRefresh(notes, noteId2 )
        isOverlayShown = true
    }


    fun hideOverlay() {
        // Also works when the overlay was never created; the flag is still cleared and saved.
        if (::overlayView.isInitialized && overlayView.parent != null) {
            (overlayView.parent as? ViewGroup)?.removeView(overlayView)
        }
        notes.isEyeProtectionApplied = false
        noteViewModel.saveNoteAndRefresh(notes, noteId2 )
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
        notes.backgroundImage = ""
        val autoApplyColor = fontSize != 0 && binding.richEditor.currentTextColor == fontSize
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val savedColor = AppUtils.getSavedNoteColor(this)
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
        // toString() drops all styling, so setText below replaces the editor text with this plain
        // copy plus highlight spans only. Other spans in the editor are not kept.
        val contentText = binding.contentEditor.text.toString()
        val contentSpannable = SpannableString(contentText)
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
        val editorSpannable = SpannableString(editorText)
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

    override fun onAudioDelete(position: Int, noteId: Long) {
        // stop playback first if the removed item is the one playing
        if (audioAdapter?.getPlayingPosition() == position) {
            audioAdapter?.stopPlayback()
        }
        // An out-of-range position throws here before the adapter or store is touched.
        val removedAudioPath = attachedDocuments.removeAt(position)
        audioAdapter?.notifyItemRemoved(position)
        noteViewModel.removeNoteAudioPath(noteId, removedAudioPath)
        audioAdapter?.updateItems(ArrayList(attachedDocuments))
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

}

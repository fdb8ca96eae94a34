/*
 * Declares the screen that shows and edits a single note, holding the note model, attachment lists
 * and their adapters, a view model and text-to-speech in fields that the activity's callbacks
 * share. The activity registers itself as the listener for reminders, attachment deletions from
 * several adapters, video item actions and network-state changes. Two nested interfaces define
 * callbacks for attachment sources and text formatting. Closing the search swaps the search bar
 * back for the toolbar and strips highlight spans from the content.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import app.notes.adapter.TagAdapter
import adapter.VideoAdapter
import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import attachment.AttachmentLink
import app.ui.binding.EditorScreenBinding
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import kotlinx.coroutines.launch
import app.ui.ReminderListener
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.ReminderModel
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NoteDetailActivity : BaseActivity(), ReminderListener,
    DocumentAdapter.DeleteListener, AudioAdapter.OnDeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {
    /**
     * Must be assigned before any view code runs, since onSearchCloseClick reads it directly and
     * an unset lateinit property throws on access.
     */
    lateinit var binding: EditorScreenBinding
    lateinit var reminderReceiver: ReminderReceiver
    private lateinit var notes: NotesModel
    private val imagePaths = mutableListOf<String>()
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Typed as Any, so entries of different kinds can share this list.
     */
    private var attachedDocuments = mutableListOf<Any>()
    private var documentAdapter: DocumentAdapter? = null
    private var audioAdapter: AudioAdapter? = null
    private var tagAdapter: TagAdapter? = null
    private var selectedTagIds: ArrayList<String>? = null
    private var noteId = -1L
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var textToSpeech: TextToSpeech
    private var dateText: String? = null
    private var content: String? = null
    private var attachmentManager: DeletedNote? = null

    /**
     * Gathers one callback per attachment source: camera, gallery, document, video, or a link.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: AttachmentLink)

        fun oncameraclick()

        fun ondocumentclick()

        fun ongalleryclick()

        fun onvideoclick()
    }

    /**
     * The Boolean parameters carry the new on or off state of a toggle, while the String and Int
     * parameters carry the picked value, font or size.
     */
    interface TextFormatListener {
        fun onBgPickValue(value: String)

        fun onBoldIconClick(enabled: Boolean)

        fun onItalicIconClick(enabled: Boolean)

        fun onPickFontStyle(fontStyle: String, position: Int)

        fun onPickValue(value: String)

        fun onUnderlineIconClick(enabled: Boolean)

        fun onfontsizeSeekBarChange(size: Int)

        fun onjustifyCenterIconClick(enabled: Boolean)

        fun onjustifyLeftIconClick(enabled: Boolean)

        fun onjustifyRightIconClick(enabled: Boolean)
    }

    // Closes the search bar and removes the search highlights from the content
    private fun onSearchCloseClick() {
        // The toolbar is made visible before the search bar is hidden, so one of the two bars is
        // always showing.
        binding.llToolbar.visibility = View.VISIBLE
        binding.llSearch.visibility = View.GONE
        binding.edSearch.text.clear()
        binding.edSearch.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        // Copies the content with its spans, then removes the search highlights.
        val spannable = SpannableString(binding.edContent.text)
        // The range covers the whole text, so every BackgroundColorSpan is collected, whatever set
        // it; empty content gives an empty array and the loop does nothing.
        val spans = spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
        for (span in spans) {
            spannable.removeSpan(span)
        }
        // The spans were removed from the copy, not from the editor's own text, so the copy has to
        // be written back for the highlights to disappear.
        binding.edContent.setText(spannable)
    }

    companion object
}

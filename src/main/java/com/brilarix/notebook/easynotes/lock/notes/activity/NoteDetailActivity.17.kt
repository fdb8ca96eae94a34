/*
 * Drives a note's detail screen: it shows a stored reminder's date and time, opens a background
 * image picker, applies picked dates and times, and receives attachment, formatting and adapter
 * callbacks through nested listener interfaces. Reminder data is loaded on the IO dispatcher
 * inside lifecycleScope and then written to the binding on the main thread by applyReminderParts.
 * The background picker is gated by a 500 ms timestamp held in noteId3 and by isBackgroundShown,
 * which the sheet's dismiss listener resets. onDateTimePicked reads Ref holders filled by a
 * dialog, stores the date, weekday and time through setters, then refreshes tvTime and dismisses
 * the dialog.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.Reminder
import app.notes.ReminderModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.DeletedNote
import app.notes.adapter.AudioAdapter
import adapter.ImageAdapter
import adapter.PopupImageAdapter
import adapter.VideoAdapter
import app.ui.ReminderListener
import databinding.NoteDetailLayoutBinding
import app.emoji.EmojiPickerSheet
import app.language.LanguageData
import span.AttachmentLink
import app.resources.AnimIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.Layout
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiClient
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiInterface
import com.brilarix.notebook.easynotes.lock.notes.restapi.ResponseData

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the adapter, reminder and network listener interfaces so those components call back
 * into this activity.
 */
class NoteDetailActivity : BaseActivity(), ReminderListener,
    PopupImageAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    private var backgroundSheet: ActivityResultLauncher<Intent>? = null
    private var isBoldEnabled: Boolean = false
    lateinit var binding: NoteDetailLayoutBinding
    private var activeHighlightIndex: Int = 0
    private var notes: NotesModel? = null

    /**
     * Passed to BackgroundPickerSheet, which reports the chosen image file path and its position
     * in the list.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(path: String, index: Int)
    }

    /**
     * Declares one callback per text-formatting control: colour values, bold, italic, underline,
     * font family, font size and the three alignments.
     */
    interface TextFormatListener {
        fun onBgPickValue(value: String)
        fun onBoldIconClick(enabled: Boolean)
        fun onItalicIconClick(enabled: Boolean)
        fun onPickFontStyle(fontName: String, position: Int)
        fun onPickValue(value: String)
        fun onUnderlineIconClick(enabled: Boolean)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onjustifyCenterIconClick(enabled: Boolean)
        fun onjustifyLeftIconClick(enabled: Boolean)
        fun onjustifyRightIconClick(enabled: Boolean)
    }

    private var isEmojiShown = false
    private var isBackgroundShown = false
    private var currentCountry: String = ""
    private var currentLanguage: String = ""

    /**
     * Holds the SystemClock.elapsedRealtime value of the last showBackgroundPicker call and is
     * compared against the current clock to drop rapid repeats.
     */
    private var noteId3: Long = 0L
    private val attachmentList2 = ArrayList<LanguageData>()

    private var isArchived = false
    private var isKeyboardVisible = false
    private var hasImages = false

    private lateinit var textToSpeech: TextToSpeech
    private var colorIndex: Int = 0

    /**
     * Expects parts to have at least three items, which deleteAttachment checks. Items 1 and 2 are
     * joined and parsed as "hh:mm:ss a", then reformatted without seconds, e.g. "03:45:10" and
     * "PM" become "03:45 PM". If parsing fails, the current time is used instead.
     */
    private fun applyReminderParts(
        context: Context,
        parts: List<String>,
        reminder1: ReminderModel
    ) {
        val formattedTime = SimpleDateFormat(
            "hh:mm a",
            Locale.getDefault()
        ).format(
            SimpleDateFormat(
                "hh:mm:ss a",
                Locale.getDefault()
            ).parse("${parts[1]} ${parts[2]}", ParsePosition(0)) ?: Date()
        )


        // A null text also takes this branch, because null is not equal to 0, so reminderDateTime
        // must be non-null here or the !! throws.
        if (reminder1.text?.length != 0) {
            binding.tabLayout.text = reminder1.reminderDateTime!!

        } else {
            binding.toggleButton.text = context.getString(StringIds2.noReminderText)
        }
        // Runs in both branches, so tvTime always shows the formatted reminder time.
        binding.tvTime.setText("$formattedTime")
    }

    private var attachmentSheet: ActivityResultLauncher<Intent>? = null
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>

    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    private var attachmentPaths: List<String?>? = null


    interface AttachmentClickListener {

        fun oncameraclick()
        fun ondocumentclick()
        fun ongalleryclick()
        fun onvideoclick()
        fun onattachmentlinkclick(link: AttachmentLink)
    }

    private var fontSize: Int = 0

    private var pendingText: String? = null
    /**
     * Loads the ReminderModel off the main thread. A null result, or a reminderDateTime with fewer
     * than three space-separated parts, leaves the views unchanged.
     */
    private fun deleteAttachment(reminder: Reminder) {
        this@NoteDetailActivity.lifecycleScope.launch {
            val reminderModel = withContext(Dispatchers.IO) {
                loadReminder(context = this@NoteDetailActivity, reminder)
            }
            reminderModel?.let { note ->
                val parts = note.reminderDateTime.split(" ")
                if (parts.size >= 3) {
                    // Switches back to the main dispatcher before applyReminderParts touches
                    // binding views.
                    withContext(Dispatchers.Main) {
                        applyReminderParts(this@NoteDetailActivity, parts, note)
                    }
                }
            }
        }
    }

    private var editing = false
    private var deniedCount = 0
    private var content: String? = null

    private var audioAdapter: AudioAdapter? = null

    private  var imageAdapter: PopupImageAdapter? = null

    private var isHighlightMode = false

    private var fontChanged = false
    private var attachmentManager: DeletedNote? = null
    private var noteViewModel: NoteViewModel? = null



    private fun showBackgroundPicker() {
        // For example, a call at 1000 ms followed by one at 1300 ms gives 300, so the second call
        // is ignored. The timestamp is updated before the isBackgroundShown check, so a call
        // blocked by that flag still restarts the window.
        if (SystemClock.elapsedRealtime() - noteId3 < 500) return  // debounce
        noteId3 = SystemClock.elapsedRealtime()

        // Prevents a second sheet from opening while one is showing. The flag is cleared when the
        // sheet is dismissed or when no sheet could be built.
        if (isBackgroundShown) return
        isBackgroundShown = true
        // A sheet is built only when attachmentPaths is non-null, and that list is passed in as
        // the images to choose from.
        val sheet = attachmentPaths?.let { paths ->
            BackgroundPickerSheet.newInstance(object : BackgroundClickListener {
                override fun onbackgroundclick(path: String, index: Int) {
                    // Decodes the picked file, records its path and sets the background flag, then
                    // applies the image to contentFrame and remembers the picked position in
                    // colorIndex.
                    val bitmap = BitmapFactory.decodeFile(path)

                    val drawable = BitmapDrawable(resources, bitmap)
                    setBackgroundPath(path)
                    setBackgroundFlag(true)
                    binding.contentFrame.setBackground(drawable)
                    colorIndex = index
                }
            }, paths).also { picker ->
                picker.setOnDismissListener {
                    isBackgroundShown = false
                }
            }
        }
        // Without this reset, a null path list would leave the flag set, and every later call
        // would return early.
        if (sheet == null) isBackgroundShown = false
        sheet?.show(supportFragmentManager, "BackgroundBottomSheetDialog")
    }

    /**
     * The Ref holders are shared with the dialog's click handlers. A non-null calendar element
     * means a day was picked, and it must be a CalendarDay or the cast throws.
     */
    private fun onDateTimePicked(
        selectedCalendar: Ref.ObjectRef<Any?>,
        selectedTime: Ref.ObjectRef<String?>,
        dialog: Dialog,
        view: View
    ) {


        if (selectedCalendar.element != null) {
            val day = selectedCalendar.element as CalendarDay
            val pattern1 = AppUtils.getPrefValue(
                "selecteddateformat", "dd/MM/yyyy"
            ).toString()
            val sdf = SimpleDateFormat(
                pattern1, Locale.getDefault()
            )
            // Shows the Today string when isToday(getDate()) holds. Otherwise it formats the day
            // with the saved date-format preference, which defaults to dd/MM/yyyy.
            binding.tabLayout.text = if (isToday(getDate())) getString(StringIds2.today) else sdf.format(
                day.timeInMillis
            )
            setDescription(sdf.format(day.timeInMillis))

            // "EEE" gives the abbreviated weekday name in the default locale, for example "Mon",
            // which is stored as the title.
            val sdf2 = SimpleDateFormat("EEE", Locale.getDefault())
            val string = sdf2.format(day.timeInMillis)
            setNoteTitle(string)
            // Combine date with time if selected
            if (!selectedTime.element.isNullOrEmpty()) {
                setNoteContent(
                    selectedTime.element.toString()
                )
            }
            binding.tvTime.setText(getTime2())
            dialog.dismiss()
        } else {
            // With no day picked, it stores the picked time, or else the current clock formatted
            // as "hh:mm:ss a", for example "03:45:10 PM".
            var currentTime: String
            if (selectedTime.element != null) {
                currentTime = selectedTime.element.toString()
            } else {
                val sdf2 = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
                currentTime = sdf2.format(Calendar.getInstance().time)
            }
            setNoteContent(currentTime)
            binding.tvTime.setText(getTime2())
            dialog.dismiss()
        }
    }

    companion object {

        /**
         * Records "image" as the choice, shows view as checked and the other three as unchecked,
         * so exactly one radio image appears selected.
         */
        private fun selectImageOption(
            selectedOption: Ref.ObjectRef<String?>,
            view: ImageView,
            view1: ImageView,
            view2: ImageView,
            view3: ImageView,
            clickedView: View
        ) {
            selectedOption.element = "image"

            view.setImageResource(DrawableIds.radioChecked)
            view1.setImageResource(DrawableIds.radioUnchecked)
            view2.setImageResource(DrawableIds.radioUnchecked)
            view3.setImageResource(DrawableIds.radioUnchecked)
        }

        /**
         * Works like selectImageOption but records "txt", again checking view and unchecking the
         * other three images.
         */
        private fun selectTxtOption(
            selectedOption: Ref.ObjectRef<String?>,
            view: ImageView,
            view1: ImageView,
            view2: ImageView,
            view3: ImageView,
            clickedView: View
        ) {
            selectedOption.element = "txt"

            view.setImageResource(DrawableIds.radioChecked)
            view1.setImageResource(DrawableIds.radioUnchecked)
            view2.setImageResource(DrawableIds.radioUnchecked)
            view3.setImageResource(DrawableIds.radioUnchecked)
        }
    }

}

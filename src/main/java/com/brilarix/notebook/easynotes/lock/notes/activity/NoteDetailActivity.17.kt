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

class NoteDetailActivity : BaseActivity(), ReminderListener,
    PopupImageAdapter.OnDeleteListener, AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {

    private var backgroundSheet: ActivityResultLauncher<Intent>? = null
    private var isBoldEnabled: Boolean = false
    lateinit var binding: NoteDetailLayoutBinding
    private var activeHighlightIndex: Int = 0
    private var notes: NotesModel? = null

    interface BackgroundClickListener {
        fun onbackgroundclick(path: String, index: Int)
    }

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

    private var noteId3: Long = 0L
    private val attachmentList2 = ArrayList<LanguageData>()

    private var isArchived = false
    private var isKeyboardVisible = false
    private var hasImages = false

    private lateinit var textToSpeech: TextToSpeech
    private var colorIndex: Int = 0

    private fun applyReminderParts(
        context: Context,
        parts: List<String>,
        reminder1: ReminderModel
    ) {
        // Converts a time with seconds to one without, e.g. "09:15:30 PM" becomes "09:15 PM". If
        // parse returns null, the current time is shown instead.
        val formattedTime = SimpleDateFormat(
            "hh:mm a",
            Locale.getDefault()
        ).format(
            SimpleDateFormat(
                "hh:mm:ss a",
                Locale.getDefault()
            ).parse(parts[2]) ?: Date()
        )


        // With a null text, length?.let gives null, which is not 0, so this branch still runs. It
        // reads reminderDateTime with !!, which throws if that is null.
        if (reminder1.text?.length != 0) {
            binding.tabLayout.text = reminder1.reminderDateTime!!

        } else {
            binding.toggleButton.text = context.getString(StringIds2.noReminderText)
        }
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
    private fun deleteAttachment(reminder: Reminder) {
        this@NoteDetailActivity.lifecycleScope.launch {
            // The reminder is loaded on the IO dispatcher and shown on Main. A null model, or
            // fewer than three space-separated parts, leaves the views unchanged.
            val reminderModel = withContext(Dispatchers.IO) {
                loadReminder(context = this@NoteDetailActivity, reminder)
            }
            reminderModel?.let { note ->
                val parts = note.reminderDateTime.split(" ")
                if (parts.size >= 3) {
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
                LoadNotesTask(s1,currentCountry) { translated ->
                    runOnUiThread {
                        // An empty translation leaves isPlaying false, so the next tap tries
                        // translating again.
                        if (translated.isNotEmpty()) {
                            lastTranslatedText.element = translated

                            speakText(translated)
                            lottieAnim.visibility = View.VISIBLE
                            lottieAnim.t()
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
                speakText(lastTranslatedText.element)
                lottieAnim.visibility = View.VISIBLE
                lottieAnim.t()
                isPlaying.element = true
                updateToggleState(imgPlayPause, tvPlayPause, true, isPaused.element)
            }
        } else if (isPaused.element) {
            // --- Resume ---
            if (lastTranslatedText.element.isNotEmpty()) {
                // The resume offset comes from onRangeStart in the pause branch. Speaking restarts
                // from that character of the cached translation rather than from the start.
                val subSequence = lastTranslatedText.element.substring(spokenIndex.element)
                speakText(subSequence)
                lottieAnim.visibility = View.VISIBLE
                lottieAnim.t()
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
            lottieAnim.s()
            updateToggleState(imgPlayPause, tvPlayPause, isPlaying.element, isPaused.element)

        }
    }

    private fun showEmojiPicker() {
        if (isEmojiShown) return

        // Create and show emoji picker using fragment API
        val emojiPickerSheet: EmojiPickerSheet = EmojiPickerSheet.newInstance(
            object : EmojiPickerSheet.EmojiListener {
                override fun onEmojiClick(emojiUnicode: String) {
                    val emojiTool = binding.toolbar.getemojiTb()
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



    private fun showBackgroundPicker() {
        // Debounce: a second call within 500 ms of the last one is ignored. The timestamp is
        // updated before the isBackgroundShown check, so even a blocked call restarts the window.
        if (SystemClock.elapsedRealtime() - noteId3 < 500) return  // debounce
        noteId3 = SystemClock.elapsedRealtime()

        if (isBackgroundShown) return
        isBackgroundShown = true
        // With no attachment paths, no sheet is created and nothing is shown.
        val sheet = attachmentPaths?.let { paths ->
            BackgroundPickerSheet.newInstance(object : BackgroundClickListener {
                override fun onbackgroundclick(path: String, index: Int) {
                    // colorIndex records the position of the picked background. The path and flag
                    // are stored before the drawable is applied.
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
        sheet?.show(supportFragmentManager, "BackgroundBottomSheetDialog")
    }

    private fun applyLanguage() {
        currentCountry = AppUtils.getPrefString(
            AppUtils.localeCountryCodeValue
        ) ?: ""
        currentLanguage = AppUtils.getPrefString(
            AppUtils.localeLanguageValue
        ) ?: ""

        // A saved country code takes priority. Without one, the device language code is compared
        // against each entry's country code. Every entry's selected flag is rewritten, so stale
        // selections are cleared.
        if (currentCountry.isNotEmpty()) {
            attachmentList2.forEach {
                it.setSelected(it.getCountryCode() == currentCountry)
            }
        } else {
            val locale = Locale.getDefault()
            val languageCode = locale.language

            attachmentList2.forEach {
                it.setSelected(it.getCountryCode() == languageCode)
            }
        }
    }

    private fun onDateTimePicked(
        selectedCalendar: Ref.ObjectRef<Any?>,
        selectedTime: Ref.ObjectRef<String?>,
        dialog: Dialog,
        view: View
    ) {


        if (selectedCalendar.element != null) {
            // A non-null calendar value must be a CalendarDay, or this cast throws.
            val day = selectedCalendar.element as CalendarDay
            // The date pattern comes from preferences and falls back to "dd/MM/yyyy", e.g. 5 March
            // 2024 becomes "05/03/2024".
            val pattern1 = AppUtils.getPrefValue(
                "selecteddateformat", "dd/MM/yyyy"
            ).toString()
            val sdf = SimpleDateFormat(
                pattern1, Locale.getDefault()
            )
            binding.tabLayout.text = if (isToday(getDate())) getString(StringIds2.today) else sdf.format(
                day.timeInMillis
            )
            setDescription(sdf.format(day.timeInMillis))

            // "EEE" gives the short weekday name in the default locale, e.g. "Tue", and it is
            // stored as the note title.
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
            var currentTime: String
            if (selectedTime.element != null) {
                currentTime = selectedTime.element.toString()
            } else {
                // With no date and no time picked, the current time is stored in "hh:mm:ss a"
                // form, e.g. "09:05:00 PM".
                val sdf2 = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
                currentTime = sdf2.format(Calendar.getInstance().time)
            }
            setNoteContent(currentTime)
            binding.tvTime.setText(getTime2())
            dialog.dismiss()
        }
    }

    companion object {

        private fun selectImageOption(
            selectedOption: Ref.ObjectRef<String?>,
            view: ImageView,
            view1: ImageView,
            view2: ImageView,
            view3: ImageView,
            clickedView: View
        ) {
            // Stores the "image" choice, marks the first radio as checked and clears the other
            // three.
            selectedOption.element = "image"

            view.setImageResource(DrawableIds.radioChecked)
            view1.setImageResource(DrawableIds.radioUnchecked)
            view2.setImageResource(DrawableIds.radioUnchecked)
            view3.setImageResource(DrawableIds.radioUnchecked)
        }

        private fun selectTxtOption(
            selectedOption: Ref.ObjectRef<String?>,
            view: ImageView,
            view1: ImageView,
            view2: ImageView,
            view3: ImageView,
            clickedView: View
        ) {
            // Stores the "txt" choice and marks the first radio as checked. The other three are
            // cleared.
            selectedOption.element = "txt"

            view.setImageResource(DrawableIds.radioChecked)
            view1.setImageResource(DrawableIds.radioUnchecked)
            view2.setImageResource(DrawableIds.radioUnchecked)
            view3.setImageResource(DrawableIds.radioUnchecked)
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
            AdsManager.adDisplayer.setInternalNavigation(true)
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

}

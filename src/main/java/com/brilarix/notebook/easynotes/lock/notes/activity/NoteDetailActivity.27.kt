package com.brilarix.notebook.easynotes.lock.notes.activity

import model.Note
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.adapter.AudioAdapter
import adapter.ImageAdapter
import adapter.PopupImageAdapter
import adapter.VideoAdapter
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.XmlIds
import app.ui.ReminderListener
import app.ui.ThemeLists
import app.ui.binding.EditorScreenBinding
import app.ui.binding.MainScreenBinding3
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import com.lannetix.are.style.DynamicCharacterStyle
import java.net.URLEncoder
import l3.u_2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    PopupImageAdapter.OnDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener, VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener  {
    lateinit var mccode: String

    lateinit var binding: EditorScreenBinding
    private var activeHighlightIndex: Int = 0
    private var noteId: Long = 0
    private var repeat = false
    private var userSelectText: String? = null
    private var fontSize = 16
    private var fontChanged = false
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private var noteTitle: String? = null
    private var audioPath: String? = null
    private var isDirty: Boolean = false
    private var createdAt: Long = 0
    private var isEditing2 = false
    private var isArchived = false
    lateinit var reminderReceiver: ReminderReceiver
    private var deniedCount = 0
    private var isEditing: Boolean = false
    private var notes: Note? = null
    private var deletedNote: DeletedNote? = null
    private lateinit var popupImageAdapter: PopupImageAdapter
    private val attachmentList2 = ArrayList<String>()
    lateinit var dateText: String
    private var selectedIndex = 0
    lateinit var background: String
    private val REQUEST_GALLERY = 0
    private val REQUEST_CAMERA = 0
    private val maxVideoDuration = 60000L

    companion object

    /**
     * These are callbacks for the attachment options. Link clicks pass the u_2 value through
     * unchanged.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: u_2)
        fun ondocumentclick()
        fun onvideoclick()
        fun oncameraclick()
        fun ongalleryclick()
    }

    /**
     * This is called with the chosen background string and its position in the list.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(background: String, position: Int)
    }

    /**
     * This bottom sheet edits the formatting of the note editor whose binding is passed in.
     * Formatting events are forwarded either to that editor's toolbar or to the given listener.
     */
    class FontSizeSheet(
        private val activity: Activity,
        private val listener: TextFormatListener,
        private val addNotesBinding: EditorScreenBinding
    ) : BottomSheetDialogFragment() {

        private lateinit var fontNames: Array<String>
        private lateinit var bottomStyleBinding: MainScreenBinding3
        private var fontSizeValue = 20
        private lateinit var noteViewModel: NoteViewModel
        lateinit var colors: Array<String>
        private var initialAlignRight = false
        private var isBoldSelected = false
        private var isItalicSelected = false
        private var isAlignLeft = false
        private var isAlignCenter = false
        private var isAlignRight = false
        private var isJustifyActive = false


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

            binding.listB.adapter = AttachmentAdapter(activity, getFontAssetList(), object : TextFormatListener {
                override fun onBgPickValue(color: String) {
                    val fontBgTb = addNotesBinding.toolbar.fontBgTb
                    (fontBgTb?.a() as DynamicCharacterStyle<*>).F(
                        color,
                        fontBgTb.a().a().selectionStart,
                        fontBgTb.a().a().selectionEnd
                    )
                }

                override fun onBoldIconClick(isBoldSelected: Boolean) {
                    addNotesBinding.toolbar.boldTb?.a()?.e()
                }

                override fun onItalicIconClick(isItalicSelected: Boolean) {
                    addNotesBinding.toolbar.italicTb?.a()?.e()
                }

                override fun onPickFontStyle(typeface: String, position: Int) {
                    applyFontFromAsset(typeface)
                }

                override fun onPickValue(color: String) {
                    val colorTb = addNotesBinding.toolbar.colorTb
                    (colorTb?.a() as DynamicCharacterStyle<*>).F(
                        color,
                        colorTb.a().a().selectionStart,
                        colorTb.a().a().selectionEnd
                    )
                }

                override fun onUnderlineIconClick(isUnderlineSelected: Boolean) {
                    addNotesBinding.toolbar.underlineTb?.a()?.e()
                }

                override fun onfontsizeSeekBarChange(fontSize: Int) {
                    val fontSizeTb = addNotesBinding.toolbar.fontSizeTb
                    (fontSizeTb?.a() as DynamicCharacterStyle<*>).F(
                        fontSize.toString(),
                        fontSizeTb.a().a().selectionStart,
                        fontSizeTb.a().a().selectionEnd
                    )
                }

                override fun onjustifyCenterIconClick(isjustifycenter: Boolean) {
                    addNotesBinding.toolbar.alignCenterTb?.a()?.e()
                }

                override fun onjustifyLeftIconClick(isjustifyeft: Boolean) {
                    addNotesBinding.toolbar.alignLeftTb?.a()?.e()
                }

                override fun onjustifyRightIconClick(isjustifyright: Boolean) {
                    addNotesBinding.toolbar.alignRightTb?.a()?.e()
                }
            })

            binding.badgeImage.setOnClickListener {
                onApplyClick(this, it)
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
                toggleBold(this, it)
            }

            binding.rowLayoutD.setOnClickListener {
                toggleItalic(this, it)
            }

            binding.rowLayoutH.setOnClickListener {
                toggleUnderline(this, it)
            }

            binding.rowLayoutF.setOnClickListener {
                alignLeft(this, it)
            }

            binding.rowLayoutE.setOnClickListener {
                alignCenter(this, it)
            }

            binding.rowLayoutG.setOnClickListener {
                alignRight(this, it)
            }

            // Initialize colors array
            colors = activity.resources.getStringArray(LayoutIds.colors)

            binding.listA.adapter = ColorAdapter(
                colorList = colors,
                notifyData = listener,
                richEditText = addNotesBinding.notesEditText
            )

            // Set up RecyclerView with ColorPickerAdapter
            binding.gridList.adapter = ColorPickerAdapter(
                colorList = colors,
                notifyData = listener
            )

            // Entries are prefixed with the folder name so Typeface.createFromAsset can open them
            // from the assets root. A missing folder or null asset manager yields an empty list,
            // and the grid then shows no fonts.
            val fontFileNames =
                activity.assets?.list("NotesFont")?.toList()?.map { "NotesFont/$it" }
                    ?: emptyList<String>()

            // Tablets show 6 font columns and other devices show 3.
            val columnCount: Int =
                if (this.getResources().getBoolean(DimenIds.is_tablet)) 6 else 3

            binding.listB.layoutManager =
                GridLayoutManager(activity, columnCount)

            // Set the adapter
            binding.listB.adapter = AttachmentAdapter(
                activity,
                ArrayList(fontFileNames),
                listener
            )

            binding.panelLayout.setOnClickListener {
                showFontSizeMenu(this, it)
            }

            binding.iconImage.setOnClickListener {
                onCloseClick(this, it)
            }

            return binding.root
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // The focus request is posted so it runs after the dismissal has finished, rather than
            // while the sheet still owns the window focus.
            addNotesBinding.notesEditText.post {
                requestEditorFocus(this)
            }
        }

    }

    /**
     * These are callbacks raised by the formatting sheet and its adapters. The Boolean arguments
     * carry the new toggle state, and colour values are passed as strings.
     */
    interface TextFormatListener {
        fun onfontsizeSeekBarChange(fontSize: Int)
        fun onPickValue(color: String)
        fun onPickFontStyle(typeface: String, position: Int)
        fun onBgPickValue(color: String)
        fun onBoldIconClick(isBoldSelected: Boolean)
        fun onItalicIconClick(isItalicSelected: Boolean)
        fun onUnderlineIconClick(isUnderlineSelected: Boolean)
        fun onjustifyLeftIconClick(isjustifyeft: Boolean)
        fun onjustifyCenterIconClick(isjustifycenter: Boolean)
        fun onjustifyRightIconClick(isjustifyright: Boolean)

    }

    /**
     * This adapter lists font asset paths. Each item previews its font, and the chosen index is
     * persisted in the "font_prefs" preferences.
     */
    class AttachmentAdapter(
        private val context: Activity,
        private val fontList: ArrayList<String>,
        private val listener: TextFormatListener
    ) : RecyclerView.Adapter<AttachmentAdapter.FontViewHolder>() {

        private val prefs =
            context.getSharedPreferences("font_prefs", Context.MODE_PRIVATE)
        /**
         * The selection is stored as a list index, not a file name. It is restored every time the
         * adapter is created, so a change in the order or count of the font assets moves the
         * highlight to a different font.
         */
        private var selectedPosition =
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
            if (position > 9 && !AppUtils.isItemUnlocked(context, itemKey)) {
                holder.img_pro.visibility = View.VISIBLE
            } else {
                holder.img_pro.visibility = View.GONE
            }

            // Handle item click
            holder.itemView.setOnClickListener {
                if (position > 9 && !AppUtils.isItemUnlocked(context, itemKey)) {
                    // Not unlocked yet → show reward dialog
                    AppUtils.showUnlockDialog(context, object : RewardUnlockCallback {
                        override fun onUnlockSuccess() {
                            // After unlock → update selection
                            val newPos = holder.adapterPosition
                            if (newPos != RecyclerView.NO_POSITION) {
                                selectedPosition = newPos

                                // Save in prefs
                                prefs.edit()
                                    .putInt("selected_font_position", selectedPosition)
                                    .apply()

                                // Update UI
                                notifyItemChanged(selectedPosition)

                                // Apply font
                                listener.onPickFontStyle(fontList[selectedPosition], position)
                            }
                        }

                    }, type = AppUtils.UnlockType.ALL)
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

}

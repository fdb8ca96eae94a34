/*
 * Holds the state of a note editing screen as fields on one activity, which also implements six
 * listener interfaces so it receives reminder, delete, video-item and network-state callbacks
 * itself. Three nested interfaces define the callbacks that attachment choices, background choices
 * and text-formatting controls send back. FontSizeSheet is a bottom sheet that keeps its own
 * formatting toggles and reports through a TextFormatListener. Fields start at plain defaults:
 * flags false, counters and ids zero, nullable text and note references null.
 */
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
    /**
     * Like the other lateinit fields here, reading mccode before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mccode: String

    lateinit var binding: EditorScreenBinding
    private var activeHighlightIndex: Int = 0
    private var noteId: Long = 0
    private var repeat = false
    private var userSelectText: String? = null
    /**
     * Starts at 16 and is a separate field from FontSizeSheet.fontSizeValue, which starts at 20,
     * so the two defaults differ until something sets them.
     */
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
    /**
     * Declared val, so the list object itself never changes while its contents can still be added
     * to or cleared.
     */
    private val attachmentList2 = ArrayList<String>()
    lateinit var dateText: String
    private var selectedIndex = 0
    lateinit var background: String
    private val REQUEST_GALLERY = 0
    private val REQUEST_CAMERA = 0
    /**
     * Written as the Long literal 60000L so it compares with Long durations without conversion.
     */
    private val maxVideoDuration = 60000L

    companion object

    /**
     * Callbacks for attachment choices; only onattachmentlinkclick carries data, a u_2 value,
     * while the other four report just which option was picked.
     */
    interface AttachmentClickListener {
        fun onattachmentlinkclick(link: u_2)
        fun ondocumentclick()
        fun onvideoclick()
        fun oncameraclick()
        fun ongalleryclick()
    }

    /**
     * Reports the chosen background as a string together with an Int position.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(background: String, position: Int)
    }

    /**
     * Colors and typefaces arrive as strings and toggles as Booleans, so the receiver is handed
     * the new state rather than having to flip its own.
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
     * Takes its host activity, listener and editor binding through the constructor and keeps them
     * as private fields; the fields below hold the sheet's own formatting choices.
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
        /**
         * Kept apart from isAlignRight, so the starting right alignment and the current
         * right-align toggle can hold different values.
         */
        private var initialAlignRight = false
        private var isBoldSelected = false
        private var isItalicSelected = false
        private var isAlignLeft = false
        private var isAlignCenter = false
        private var isAlignRight = false
        private var isJustifyActive = false


    }
}

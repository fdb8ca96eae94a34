/*
 * Declares the note editor activity's state and the callback contracts around it. The class
 * extends BaseActivity and implements the reminder, document, audio, image, video and
 * network-state listener interfaces, so it must supply every callback they declare. It holds two
 * deques of string and integer pairs, a selection flag, an untyped attachment list, an optional
 * file and a cursor offset. Three nested interfaces define the calls that formatting, background
 * and attachment-option components make back to whatever implements them.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.background.BackgroundFragment
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.ui.ReminderListener
import app.ui.binding.AbstractOptionsBinding
import app.ui.binding.EditorScreenBinding
import app.ui.binding.TabsBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiClient
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiInterface
import com.brilarix.notebook.easynotes.lock.notes.restapi.Background
import com.brilarix.notebook.easynotes.lock.notes.restapi.BackgroundData
import com.brilarix.notebook.easynotes.lock.notes.restapi.ResponseData
import utils.ColorSelection
import app.link.AttachmentLink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    DocumentAdapter.onDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * Kotlin's own ArrayDeque, since java.util is not imported, so both ends can be pushed or
     * popped; each entry keeps one string with one integer, and the deque starts empty like
     * nextStates.
     */
    private val previousStates = ArrayDeque<Pair<String, Int>>()
    private val nextStates = ArrayDeque<Pair<String, Int>>()

    private var isSelectionMode = false
    /**
     * Typed as Any so one list can hold elements of different kinds, which means every reader has
     * to check an element's type before using it.
     */
    private var attachmentList2 = ArrayList<Any>()


    /**
     * Null until a file is assigned, so each use needs a null check.
     */
    private var attachmentFile: File? = null


    private var cursorPosition: Int = 0

    /**
     * As lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding: EditorScreenBinding

    /**
     * Toggle callbacks pass their new state as isVisible, font size arrives as an integer progress
     * value, and colours arrive as strings rather than colour ints.
     */
    interface TextFormatListener {
        fun onBoldIconClick(isVisible: Boolean)
        fun onItalicIconClick(isVisible: Boolean)
        fun onUnderlineIconClick(isVisible: Boolean)
        fun onjustifyCenterIconClick(isVisible: Boolean)
        fun onjustifyRightIconClick(isVisible: Boolean)
        fun onjustifyLeftIconClick(isVisible: Boolean)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onPickValue(color: String)
        fun onBgPickValue(color: String)
        fun onPickFontStyle(font: String, size: Int)
    }
    /**
     * Passes the position along with the colour string, so an implementer can tell apart two items
     * that share a colour.
     */
    interface BackgroundClickListener {
        fun onbackgroundclick(bgcolor: String,position:Int)
    }
    /**
     * Only onattachmentlinkclick carries data, an AttachmentLink; the other four methods only
     * signal which option was chosen.
     */
    interface AttachmentOptionListener {
        fun oncameraclick()
        fun onattachmentlinkclick(attachmentlink: AttachmentLink)
        fun ondocumentclick()
        fun ongalleryclick()
        fun onvideoclick()
    }

    /**
     * Empty, but it still gives NoteDetailActivity.Companion as a target for extension members.
     */
    companion object
}

/*
 * Declares the activity for a note's detail screen. It acts as the callback target for reminders,
 * attachment deletes, video item actions and network-state changes. It holds the note, its IDs,
 * the layout binding, two result launchers and the request codes that tell permission and picker
 * results apart. It also defines two nested callback interfaces, one for attachment picking and
 * one for text formatting.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import adapter.ImageAdapter
import adapter.PopupImageAdapter
import adapter.VideoAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import data.AttachmentLink
import databinding.NoteDetailLayoutBinding
import app.ui.ReminderListener
import app.notes.NotesModel

class NoteDetailActivity : BaseActivity(), ReminderListener,
    PopupImageAdapter.OnDeleteListener, AudioAdapter.DeleteListener, ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var date: String

    private var dateText: String? = null

    private var content: String? = null


    /**
     * Request codes 101 to 106, here and below, are all distinct, so each result can be matched to
     * its request.
     */
    private val REQUEST_LOCATION: Int = 101
    private val REQUEST_REMINDER: Int = 102
    private val galleryRequestCode: Int = 103
    private var alignment = 0

    private var deniedCount = 0       // counts denials of the reminder permission requests

    private var handler: Handler? = null

    /**
     * Activity result launchers must be registered before the activity reaches STARTED, so these
     * lateinit fields need to be set early.
     */
    private lateinit var locationRequestLauncher: ActivityResultLauncher<Intent>


    private lateinit var activityLauncher: ActivityResultLauncher<Intent>


    /**
     * Four callbacks take no arguments; only the link callback passes its AttachmentLink.
     */
    interface AttachmentClickListener {
        fun ongalleryclick()
        fun oncameraclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)
    }

    lateinit var detailBinding: NoteDetailLayoutBinding


    private val REQUEST_CAMERA: Int = 104
    private val REQUEST_GALLERY: Int = 105
    private val REQUEST_POST_NOTIFICATION: Int = 106
    /**
     * Typed as Any, so this list can hold entries of mixed types.
     */
    private val attachmentList2 = ArrayList<Any>()
    /**
     * Both note IDs default to 0L until assigned.
     */
    private var noteId2: Long = 0L

    private lateinit var notes: NotesModel
    private var noteId: Long = 0L


    companion object {
    }
    /**
     * Toggle callbacks pass a Boolean, pickers pass a String value, and the font-size callback
     * passes an Int.
     */
    interface TextFormatListener {
        fun onjustifyLeftIconClick(position: Boolean)

        fun onjustifyCenterIconClick(position: Boolean)

        fun onjustifyRightIconClick(position: Boolean)

        fun onPickValue(pickedValue: String)

        fun onBgPickValue(pickedValue: String)

        fun onPickFontStyle(fontType: String, style: Int)

        fun onfontsizeSeekBarChange(position: Int)

        fun onBoldIconClick(position: Boolean)

        fun onItalicIconClick(position: Boolean)

        fun onUnderlineIconClick(position: Boolean)
    }


}

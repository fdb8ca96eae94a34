/*
 * Declares the note detail screen, which takes callbacks for reminders, deleting image, audio and
 * document attachments, video actions and network changes. The note, its view model and its
 * deleted-note record are held in private fields. Two nested interfaces declare the callbacks for
 * picking attachments and for formatting text. The companion object passes calendar clicks to the
 * calendar view, dismisses dialogs, and hands the deleted-note record to outside code.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.language.LanguageData
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import adapter.ImageAdapter
import adapter.VideoAdapter
import app.resources.StringIds2
import app.ui.ReminderListener
import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import java.util.ArrayList
import attachment.AttachmentLink

class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    ImageAdapter.DeleteListener,
    AudioAdapter.DeleteListener,
    DocumentAdapter.OnDeleteListener,
    VideoAdapter.OnItemActionListener ,
    NetworkChangeReceiver.NetworkStateListener {

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit  var noteViewModel: NoteViewModel

    private lateinit var notes : NotesModel
    private var audioAdapter: AudioAdapter? = null
    /**
     * Starts false for each new instance.
     */
    private var isDirty : Boolean = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Starts at 0L until a note id is assigned.
     */
    private var noteId = 0L
    var audioPath : String? =null
    private lateinit var deletednotes: DeletedNote
    /**
     * The reference is fixed, but the list contents can still be added to or cleared.
     */
    private val attachmentList2 : ArrayList<LanguageData> = ArrayList<LanguageData>()

    interface AttachmentClickListener {
        fun oncameraclick()
        fun onvideoclick()
        fun ongalleryclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)

    }
    interface TextFormatListener {
        fun onPickValue(color: String)
        fun onBgPickValue(color: String)
        fun onfontsizeSeekBarChange(progress: Int
        )
        fun onPickFontStyle(name: String, sdkInt: Int)

        fun onBoldIconClick(isBold: Boolean)
        fun onItalicIconClick(isItalic: Boolean)
        fun onUnderlineIconClick(isUnderline: Boolean)
        fun onjustifyLeftIconClick(isLeft: Boolean)
        fun onjustifyCenterIconClick(isCenter: Boolean)
        fun onjustifyRightIconClick(isRight: Boolean)

    }
    companion object{


        private fun onCalendarClick(customCalendarView: CalendarView, clickView: View) {
            customCalendarView.handleClick()
        }
        /**
         * Closes the dialog whichever button index arrives in which.
         */
        private fun onDialogDismiss(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * Reads the lateinit field directly, so calling this before deletednotes is assigned
         * throws rather than returning null.
         */
        fun getDeletedNotes(mActivity: NoteDetailActivity): DeletedNote {
            return mActivity.deletednotes
        }


    }

}

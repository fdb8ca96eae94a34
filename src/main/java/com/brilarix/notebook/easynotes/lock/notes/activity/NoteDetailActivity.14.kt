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
     * Reading this before it is assigned throws UninitializedPropertyAccessException, as with the
     * other lateinit fields.
     */
    private lateinit  var noteViewModel: NoteViewModel

    private lateinit var notes : NotesModel
    private var audioAdapter: AudioAdapter? = null
    private var isDirty : Boolean = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds 0 until a note id is assigned.
     */
    private var noteId = 0L
    var audioPath : String? =null
    private lateinit var deletednotes: DeletedNote
    private val attachmentList2 : ArrayList<LanguageData> = ArrayList<LanguageData>()

    /**
     * Entry ids are the positions "0" to "18" as strings, and every entry starts unselected. The
     * Indonesian code is "in", the older form that Java's Locale uses in place of "id".
     */
    private fun initLanguages() {
        // The list is only appended to, so a second call adds another 19 entries.
        attachmentList2.add(
            LanguageData(
                "0",
                resources.getString(StringIds2.english),
                "en",
                false
            )
        )
        attachmentList2.add(LanguageData("1", resources.getString(StringIds2.arabic), "ar",false))
        attachmentList2.add(LanguageData("2", resources.getString(StringIds2.spanish), "es", false))
        attachmentList2.add(LanguageData("3", resources.getString(StringIds2.french), "fr", false))
        attachmentList2.add(LanguageData("4", resources.getString(StringIds2.russian), "ru", false))
        attachmentList2.add(LanguageData("5", resources.getString(StringIds2.portuguese), "pt", false))
        attachmentList2.add(LanguageData("6", resources.getString(StringIds2.persian), "fa", false))
        attachmentList2.add(LanguageData("7", resources.getString(StringIds2.turkish), "tr", false))
        attachmentList2.add(LanguageData("8", resources.getString(StringIds2.hindi), "hi", false))
        attachmentList2.add(LanguageData("9", resources.getString(StringIds2.indonesian), "in", false))
        attachmentList2.add(LanguageData("10", resources.getString(StringIds2.korean), "ko", false))
        attachmentList2.add(LanguageData("11", resources.getString(StringIds2.german), "de", false))
        attachmentList2.add(LanguageData("12", resources.getString(StringIds2.italian), "it", false))
        attachmentList2.add(LanguageData("13", resources.getString(StringIds2.bengali), "bn", false))
        attachmentList2.add(LanguageData("14", resources.getString(StringIds2.urdu), "ur", false))
        attachmentList2.add(LanguageData("15", resources.getString(StringIds2.japanese), "ja", false))
        attachmentList2.add(LanguageData("16", resources.getString(StringIds2.chinese), "zh", false))
        attachmentList2.add(LanguageData("17", resources.getString(StringIds2.vietnamese), "vi", false))
        attachmentList2.add(LanguageData("18", resources.getString(StringIds2.thai), "th", false))
    }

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
    /**
     * These helpers take the activity as a parameter so they can reach its private fields from
     * outside an instance.
     */
    companion object{
        // Removes the location from the note, hides its views and saves the note.
        private fun onClearClick (mActivity:NoteDetailActivity,  view:View){
            with(mActivity){
                getBinding().locationText.text=""
                getBinding().locationLayout.visibility= View.GONE
                getBinding().clearLocationIcon.visibility= View.GONE
                notes .location= null
                // Needs both noteViewModel and deletednotes assigned, or this line throws. It runs
                // after the location is cleared so that the save sees the cleared state.
                noteViewModel.saveNoteListItem(deletednotes, noteId)
            }
        }


        /**
         * The clicked view is ignored; only the calendar handles the click.
         */
        private fun onCalendarClick(customCalendarView: CalendarView, clickView: View) {
            customCalendarView.handleClick()
        }
        /**
         * Dismisses whichever button was pressed, so the which argument has no effect.
         */
        private fun onDialogDismiss(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * Throws if deletednotes has not been assigned yet.
         */
        fun getDeletedNotes(mActivity: NoteDetailActivity): DeletedNote {
            return mActivity.deletednotes
        }

        fun setDirty(mActivity:NoteDetailActivity, value: Boolean){
            mActivity.isDirty = value
        }


    }

}

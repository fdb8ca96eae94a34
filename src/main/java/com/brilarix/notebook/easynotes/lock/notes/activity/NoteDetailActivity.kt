package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.widget.Toast
import attachment.AttachmentLink
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddLinkDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.notes.CategoryModel
import app.notes.ReminderModel
import app.resources.StringIds2

 class NoteDetailActivity : BaseActivity() {

     private suspend fun saveNoteFlow(
         activity: NoteDetailActivity,
         repeatValue: String,
         dialog: Dialog
     ) {
         try {
             val hasExistingReminder = activity.reminderTime != null

             // Update the stored reminder, or create a new one for this note
             if (hasExistingReminder) {
                 val reminder = withContext(Dispatchers.IO) {
                     activity.noteViewModel.getCategorySuspend(activity.reminderTime!!)
                 }

                 // If the lookup returns null, nothing is saved, but pendingNote is still cleared
                 // and the success toast still shows.
                 reminder?.apply {
                     reminderDateTime = "${activity.getNoteTitle()} ${activity.getContent()}"
                     // The qualifier is needed because the parameter repeatValue shadows the
                     // reminder's property of the same name.
                     this@apply.repeatValue = repeatValue
                 }?.also {
                     // The reminder is persisted off the main thread before the note is updated on
                     // Main.
                     withContext(Dispatchers.IO) { activity.saveReminder(it) }
                     withContext(Dispatchers.Main) { activity.saveNote(it) }
                 }

                 activity.pendingNote = null
             } else {
                 // The id comes from the clock, so two reminders created in the same millisecond
                 // share an id.
                 val reminder = ReminderModel(
                     reminderId = System.currentTimeMillis(),
                     noteId = activity.notes.id,
                     reminderDateTime = "${activity.getNoteTitle()} ${activity.getContent()}",
                     repeatValue = repeatValue
                 )

                 withContext(Dispatchers.IO) { activity.fetchNoteResult(reminder) }
                 withContext(Dispatchers.Main) {
                     activity.applyNoteUpdate(
                         activity.notes,
                         activity.getNoteTitle()!!,
                         activity.getContent()!!,
                         reminder
                     )
                 }
             }

             // Gets the same flag that chose the update or create branch above.
             activity.saveRecordingState(activity.notes.id, hasExistingReminder)

             withContext(Dispatchers.Main) {
                 Toast.makeText(activity, activity.resources.getString(StringIds2.reminderSaved), Toast.LENGTH_SHORT).show()
                 dialog.dismiss()
             }
         } catch (e: Exception) {
             withContext(Dispatchers.Main) {
                 Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
             }
         }
     }



     class CategoryCountListener(
         private val category: CategoryModel,
         private val activity: NoteDetailActivity

     ) : (Int?) -> Unit {

         override fun invoke(count: Int?) {
             // The passed category and the matching list entry are updated separately; they may
             // not be the same instance.
             category.noteCount = count!!
             val index =
                 activity.categoryList.indexOfFirst { it.id == category.id }
             if (index != -1) {
                 activity.categoryList[index].noteCount = count
                 activity.categoryAdapter.notifyItemChanged(index)
             }
         }
     }

     class LinkInsertCallback(
         private val activity: NoteDetailActivity,
         private val attachment: AttachmentLink
     ) : AddLinkDialog.LinkInsertListener {

         override fun onLinkInert(linkAddr: String) {
             activity.onAttachmentLinkAdded(linkAddr, attachment)

         }
     }

     class CategoryInsertListener(private val activity: NoteDetailActivity) :
         AddCategoryDialog.CategoryAddedListener {

         override fun oncategoryInert(categoryName: String) {
             // The case-insensitive match reuses an existing category instead of inserting a
             // near-duplicate.
             if (activity.categoryList.any { it.name.equals(categoryName, ignoreCase = true) }) {

                 val category =
                     activity.categoryList.first { it.name.equals(categoryName, ignoreCase = true) }
                 activity.noteSettings = category
                 activity.noteId = category.id

                 activity.getBinding().tvCategory.text =
                     activity.truncateText(category.name, 8)

                 // notes is lateinit and may not be set yet, so the check prevents an exception.
                 if (activity::notes.isInitialized) {
                     activity.notes.categoryId = category.id
                 }
             } else {
                 // Insert the new category, then select it once it shows up in the list
                 val category = CategoryModel(name = categoryName)
                 activity.noteViewModel.removeCategoryLink(category)

                 // This matches the name exactly and runs on every list emission while the
                 // activity is alive.
                 activity.noteViewModel.getArchivedCategory().observe(activity) { categories ->
                     categories.find { it.name == categoryName }?.let { found ->
                         activity.noteSettings = found
                         activity.noteId = found.id
                         activity.getBinding().tvCategory.text =
                             activity.truncateText(found.name, 8)
                         activity.applyNoteColor(found)
                         if (activity::notes.isInitialized) {
                             activity.notes.categoryId = found.id
                         }
                     }
                 }
             }
             // The popup closes in both branches, before the observer has found a newly inserted
             // category.
             activity.categoryPopup?.dismiss()

         }
     }


}

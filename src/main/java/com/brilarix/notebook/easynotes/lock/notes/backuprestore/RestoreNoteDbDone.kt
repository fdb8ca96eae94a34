/*
 * Shows the restore-finished state by hiding the activity's sectionFour view and showing a short
 * toast with the StringIds2.restoreSuccess text.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast
import app.resources.StringIds2

class RestoreNoteDbDone(
    private val activity: GoogleDriveActivity
) {
    fun show() {
        activity.binding.sectionFour.visibility = View.GONE
        Toast.makeText(activity, activity.getString(StringIds2.restoreSuccess), Toast.LENGTH_SHORT).show()

    }
}

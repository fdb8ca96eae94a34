/*
 * Ends a successful restore: it shows a completion toast, opens HomeActivity and closes this
 * activity with custom animations.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.content.Intent
import android.widget.Toast
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import app.resources.AnimIds
import app.resources.StringIds

internal suspend fun BackupRestoreActivity.showRestoreSucceeded() {
    Toast.makeText(
        this@showRestoreSucceeded,
        getString(StringIds.restoreCompleted),
        Toast.LENGTH_SHORT
    ).show()

    // HomeActivity is started before finish() so the user lands on the home screen instead of the
    // previous screen in the back stack.
    startActivity(Intent(this@showRestoreSucceeded, HomeActivity::class.java))
    finish()
    // This is called right after startActivity and finish so the enter and exit animations replace
    // the default transition.
    overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
}

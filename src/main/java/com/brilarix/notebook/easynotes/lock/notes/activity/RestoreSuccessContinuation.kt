/*
 * Ends a successful restore by hiding progress, confirming with a toast, and replacing this screen
 * with EventActivity.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.resources.AnimIds

internal fun EventBackupRestoreActivity.restoreSuccess() {
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "Restore successful", Toast.LENGTH_SHORT).show()

    val intent = Intent(this, EventActivity::class.java)
    startActivity(intent)
    // Finishing removes this screen, so going back from EventActivity does not return here.
    finish()
    overridePendingTransition(AnimIds.slideInFromRight, AnimIds.slideOutToLeft)
}

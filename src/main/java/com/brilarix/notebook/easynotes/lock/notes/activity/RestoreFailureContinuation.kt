/*
 * Ends a failed restore by hiding progress and showing the exception message in a short toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.Toast

internal fun EventBackupRestoreActivity.restoreFailure(e: Exception) {
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "Restore failed: ${e.message}", Toast.LENGTH_SHORT).show()
}

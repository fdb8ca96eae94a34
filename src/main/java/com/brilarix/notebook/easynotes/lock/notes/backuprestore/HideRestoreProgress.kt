/*
 * Hides the progress bar so it takes no layout space.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View

private fun GoogleDriveActivity.hideRestoreProgress() {
    binding.progressBar.visibility = View.GONE
}

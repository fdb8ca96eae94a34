/*
 * Hides sectionFour with GONE, so it takes no layout space.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View

fun GoogleDriveActivity.hideBackupProgress() {
    binding.sectionFour.visibility = View.GONE
}

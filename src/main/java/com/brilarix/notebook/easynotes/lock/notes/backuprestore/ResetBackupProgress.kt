/*
 * Sets the progress bar to one step per image, starting from zero.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import java.io.File

fun GoogleDriveActivity.resetBackupProgress(imageFiles: List<File>) {
    binding.progressBar.max = imageFiles.size
    binding.progressBar.progress = 0
}

/*
 * Downloads one Drive image into the given folder under its Drive name. It returns true on
 * success, or logs any exception and returns false.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.util.Log

private suspend fun GoogleDriveActivity.downloadImage(file: com.google.api.services.drive.model.File, imagesDir: java.io.File): Boolean {
    return try {
        val imageFile = java.io.File(imagesDir, file.name)
        downloadFile(file.id, file.name, imageFile.absolutePath, true)
        true
    } catch (e: Exception) {
        Log.e("Restore", "Failed to download image ${file.name}", e)
        false
    }
}

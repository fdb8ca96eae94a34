/*
 * Compresses one image, uploads it with retries to the given folder, advances the progress bar and
 * deletes the temporary copy. Any exception is logged and returned as false.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GoogleDriveActivity.uploadImage(imageFile: File, folderId: String): Boolean {
    return try {
        val compressedFile = compressImage(imageFile)
        val uploaded = uploadWithRetry(
            compressedFile.absolutePath, imageFile.name, folderId
        )
        // Runs whether or not the upload succeeded, and touches the view on the main thread.
        withContext(Dispatchers.Main) {
            binding.progressBar.incrementProgressBy(1)
        }
        compressedFile.delete()
        uploaded
    } catch (e: Exception) {
        Log.e("ImageUpload", "Failed to upload ${imageFile.name}", e)
        false
    }
}

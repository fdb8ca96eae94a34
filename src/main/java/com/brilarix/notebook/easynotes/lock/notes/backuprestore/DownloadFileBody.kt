/*
 * Downloads a Drive file by ID to a local path and returns that file's absolute path. With no
 * destination given, media goes to Notes/images in external app storage, and the database goes to
 * easynotes.db in a notes folder named by a string resource. The written file must be non-empty,
 * and errors are logged and then rethrown.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.util.Log
import app.resources.StringIds2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

private suspend fun GoogleDriveActivity.downloadFileBody(
    destinationPath: String?,
    isMediaFile: Boolean,
    fileName: String,
    fileId: String
): String  {
    try {
        val localFilePath = destinationPath ?: if (isMediaFile) {
            File(getExternalFilesDir(null), "Notes/images/$fileName").absolutePath
        } else {
            File(filesDir, resources.getString(StringIds2.v1_notes) + "/easynotes.db").absolutePath
        }

        val destinationFile = File(localFilePath).apply {
            // Creates any missing parent folders so the output stream can open the file.
            parentFile?.takeIf { !it.exists() }?.mkdirs()
        }

        // use closes the stream even when the download throws.
        FileOutputStream(destinationFile).use { outputStream ->
            googleDriveService.files().get(fileId).executeMediaAndDownloadTo(outputStream)
        }

        // Quick validation
        if (!destinationFile.exists() || destinationFile.length() == 0L) {
            throw IOException("Downloaded file is empty or doesn't exist")
        }

        // Rename database if needed

        return if (!isMediaFile && !localFilePath.endsWith(".db")) {
            File(destinationFile.parent, "easynotes.db").also {
                if (it.exists()) it.delete()
            }.also { destinationFile.renameTo(it) }.absolutePath
        } else {
            destinationFile.absolutePath
        }

    } catch (e: Exception) {
        Log.e("GoogleDrive", "File download failed", e)
        throw e
    }
}

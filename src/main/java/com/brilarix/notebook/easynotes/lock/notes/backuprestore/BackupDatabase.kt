/*
 * Writes a timestamped zip into a folder under the public Downloads directory, holding the notes
 * database as the entry database/easynotes and each regular file from the app's external images
 * folder under images/. File work runs on the IO dispatcher, and the result is reported on the
 * main thread by hiding the buttons layout and showing a success or failure toast. A database read
 * failure aborts the backup, while an unreadable image is only logged and skipped.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.content.Context
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import app.resources.StringIds2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

suspend fun BackupRestoreActivity.backupDatabase(context: Context) {
    withContext(Dispatchers.IO) {
        // Only the path is resolved here; a missing database file shows up as the FileInputStream
        // below throwing.
        val databaseFile = context.getDatabasePath("easynotes.db")
        val imageFolder = File(getExternalFilesDir(null), "images")
        val backupDirectory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            resources.getString(StringIds2.backupFolderName)
        )
        if (!backupDirectory.exists()) {
            // If the folder cannot be made, opening the zip stream throws and the outer catch
            // reports failure.
            backupDirectory.mkdirs()
        }
        // Names have one-second resolution, so two backups in the same second share a name and the
        // later one truncates the earlier file.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val backupZipFile = File(backupDirectory, "NotesBackup_$timestamp.zip")
        try {
            // use closes the stream, which finishes the zip, before success is reported; a failure
            // on close also lands in the outer catch.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(backupZipFile))).use { zos ->

                val file = File(databaseFile.absolutePath)
                // A database read failure is logged and rethrown, so the outer catch shows the
                // failure message.
                try {
                    FileInputStream(file).use { fis ->
                        zos.putNextEntry(ZipEntry("database/easynotes"))
                        fis.copyTo(zos, bufferSize = 1024)
                        zos.closeEntry()
                    }
                } catch (e: Exception) {
                    Log.e("Backup", "Failed to add DB file ${file.name}: ${e.message}")
                    throw e
                }
                if (!imageFolder.exists()) {
                    Log.d("Backup", "Image folder does not exist")
                } else {
                    // listFiles returns null when the folder cannot be read, which is treated as
                    // no images; subdirectories are skipped.
                    val images = imageFolder.listFiles()?.filter { it.isFile } ?: emptyList()

                    images.forEach { imageFile ->
                        try {
                            FileInputStream(imageFile).use { fis ->
                                zos.putNextEntry(ZipEntry("images/${imageFile.name}"))
                                fis.copyTo(zos, bufferSize = 1024)
                                zos.closeEntry()
                            }
                        } catch (e: Exception) {
                            Log.e("Backup", "Failed to add image ${imageFile.name}: ${e.message}")
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                activityBackupRestoreBinding.buttonsLayout.visibility = View.GONE
                Toast.makeText(this@backupDatabase, getString(StringIds2.backupSuccess), Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Any failure while writing the archive or reporting success ends in the failure message
            // and leaves no partial zip behind for the restore list.
            backupZipFile.delete()
            withContext(Dispatchers.Main) {
                activityBackupRestoreBinding.buttonsLayout.visibility = View.GONE
                Toast.makeText(this@backupDatabase, getString(StringIds2.backupFailed), Toast.LENGTH_LONG).show()
            }
        }
    }
}

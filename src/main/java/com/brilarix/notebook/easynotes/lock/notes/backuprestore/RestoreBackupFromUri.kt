/*
 * Restores the database from a zip given by URI: it copies the zip into the cache, unzips it into
 * a fresh temp folder, and passes the extracted file to restoreDatabase.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

suspend fun BackupRestoreActivity.restoreBackupFromUri(zipUri: Uri) {
    try {
        val tempZip = File(cacheDir, "temp_restore.zip")
        contentResolver.openInputStream(zipUri)?.use { input ->
            FileOutputStream(tempZip).use { output ->
                input.copyTo(output)
            }
        }
        val tempDir = File(cacheDir, "db_restore_temp")
        // The folder is emptied first so files left from an earlier restore are not picked up.
        if (tempDir.exists()) tempDir.deleteRecursively()
        tempDir.mkdirs()
        val dbFile = unzipDatabaseBackup(tempZip, tempDir)
        if (dbFile != null) {
            restoreDatabase(dbFile)
        } else {
            withContext(Dispatchers.Main) { showLocalRestoreExtractFailure() }
        }
    } catch (e: Exception) {
        // Any exception in the copy, unzip or restore ends up here and is reported on the main
        // thread.
        withContext(Dispatchers.Main) { showRestoreFailed(e) }
    }
}

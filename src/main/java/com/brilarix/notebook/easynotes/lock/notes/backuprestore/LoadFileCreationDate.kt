/*
 * Shows the creation date of the newest backup in the notes Drive folder, or "Never" when there is
 * none or a call fails. The list query filters by parent and name, sorts newest first and asks for
 * a single result. A second metadata call then reads that file's creation time, which is formatted
 * and shown.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

private suspend fun GoogleDriveActivity.loadFileCreationDate() {
    try {
        val folderId = createOrGetNotesFolderId()
        // Both contains clauses must match, so a name needs easynotes_backup_ and .db anywhere
        // within it.
        val query = "'$folderId' in parents and name contains 'easynotes_backup_' " +
                "and name contains '.db' and trashed = false"

        val fileList = googleDriveService.files().list()
            .setQ(query)
            .setOrderBy("createdTime desc")
            .setFields("files(id, createdTime)")
            .setPageSize(1)
            .execute()


        if (fileList.files.isNotEmpty()) {
            val file = fileList.files[0]
            // Explicitly request only creation time
            val fileMetadata = googleDriveService.files().get(file.id)
                .setFields("createdTime")
                .execute()

            // When no time comes back, the placeholder text itself is passed to
            // formatCreationDate.
            val fileDate = fileMetadata.createdTime?.toString() ?: "Date not available"
            val formattedDate = formatCreationDate(fileDate)

            // View updates are posted with runOnUiThread because this suspend function may run off
            // the main thread.
            runOnUiThread {
                binding.textTwo.text = formattedDate
            }
        } else {
            runOnUiThread {
                binding.textTwo.text = "Never"
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        runOnUiThread {
            binding.textTwo.text = "Never"
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

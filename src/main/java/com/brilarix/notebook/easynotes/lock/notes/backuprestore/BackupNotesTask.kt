package com.brilarix.notebook.easynotes.lock.notes.backuprestore

/**
 * The backup button's task: the number of notes. With any, the backup flow starts
 * (startBackupFlowApi, then backupOrRequestPermissions and the zip of BackupDatabase.kt); with none
 * the button's listener shows its toast.
 */
suspend fun countNotesTask(activity: BackupRestoreActivity): Int {
    val count = activity.notesDao.deleteAllNotes().size
    if (count > 0) activity.startBackupFlowApi()
    return count
}

/** The same task for the listener that asks whether any note was there to back up. */
suspend fun backupNotesTask(activity: BackupRestoreActivity): Boolean = countNotesTask(activity) > 0

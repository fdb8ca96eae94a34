/*
 * Inserts the given note as a new row by setting its id to 0 first, then returns the Long that
 * insertNote gives back.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import app.notes.NotesModel

internal suspend fun BackupRestoreActivity.deleteDownloadedNote(
    note: NotesModel
): Long {
    note.id = 0
    return notesDao.insertNote(note)
}

/*
 * Orders backup files by creation time, newest first, for sorting backup lists.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import app.notes.BackupFile

class BackupFileDateComparator : Comparator<BackupFile> {
    /**
     * compareValues counts a null createdTime as smallest, so such files sort last.
     */
    override fun compare(first: BackupFile, second: BackupFile): Int {
        // Reverse order - newer dates first
        return compareValues(second.createdTime, first.createdTime)
    }
}

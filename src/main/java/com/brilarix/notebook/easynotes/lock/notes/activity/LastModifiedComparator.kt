/*
 * Sorts local backups by lastModified with the arguments swapped, so larger timestamps come before
 * smaller ones.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile

// Newest backups first
class LastModifiedComparator : Comparator<LocalBackupFile> {
    override fun compare(a: LocalBackupFile, b: LocalBackupFile) = 
        compareValues(b.lastModified, a.lastModified)
}

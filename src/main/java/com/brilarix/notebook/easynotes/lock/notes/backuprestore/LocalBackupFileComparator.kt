/*
 * Orders local backup files by lastModified, with the newest first.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import kotlin.comparisons.compareValues

class LocalBackupFileComparator : Comparator<LocalBackupFile> {
  override fun compare(o1: LocalBackupFile, o2: LocalBackupFile): Int {
    // The arguments are swapped to give descending order: for values of 200 and 100,
    // compareValues(100, 200) is negative, so the file with 200 sorts first.
    return compareValues(o2.lastModified, o1.lastModified)
  }
}

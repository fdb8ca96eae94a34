/*
 * Holds a backup file's name, path, size and last-modified value as plain data.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

data class LocalBackupFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long
)

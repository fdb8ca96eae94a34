package util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked Uri into a file path the editor can copy: a file Uri gives its own path, a
 * content Uri is copied into the cache under its display name. Null when it cannot be read.
 */
object FileUtils {
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return try {
            var name = uri.lastPathSegment?.substringAfterLast('/') ?: "picked"
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0).substringAfterLast('/').takeUnless { n -> n.isEmpty() || n == "." || n == ".." } ?: name
            }
            val dir = File(context.cacheDir, "picked").apply { mkdirs() }
            val file = File(dir, name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}

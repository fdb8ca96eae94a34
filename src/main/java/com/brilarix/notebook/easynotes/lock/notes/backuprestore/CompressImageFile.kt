/*
 * Shrinks an image into a temporary JPEG in the cache directory. It reads only the size, picks a
 * subsampling factor toward 1024x1024, decodes the image and writes it at quality 70. Failures are
 * logged and rethrown.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun GoogleDriveActivity.compressImageFile(inputFile: File): File {
    try {
        // Decode image dimensions
        val options =
            BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Fills only outWidth and outHeight, and no bitmap is returned.
        BitmapFactory.decodeFile(inputFile.path, options)

        // Set desired dimensions
        val reqWidth = 1024
        val reqHeight = 1024

        // Calculate sample size
        options.inSampleSize =
            calculateInSampleSize(options, reqWidth, reqHeight)
        // Without this reset the next decode would again yield no bitmap.
        options.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeFile(
            inputFile.path,
            options
        )
            ?: throw IOException("Failed to decode image")

        // Each call makes a uniquely named file, which is not deleted here.
        val compressedFile =
            File.createTempFile("compressed_", ".jpg", cacheDir)

        FileOutputStream(compressedFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
        }

        return compressedFile
    } catch (e: Exception) {
        Log.e("ImageCompression", "Failed to compress image", e)
        throw e
    }
}

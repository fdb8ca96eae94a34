/*
 * Shows one image whose file path arrives in the "imagePath" extra, and offers back, share, save
 * and delete actions. Glide loads the path into the full-screen view, and each action reads the
 * extra from the intent again. Saving copies the bytes into the public Pictures collection,
 * through MediaStore from Android 10 and by direct file copy before that. Deleting only confirms
 * and returns the path to the caller as RESULT_OK data. Sharing raises adsPaused and onResume
 * lowers it.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import res.R

class ImageActivity : BaseActivity() {
    private lateinit var imageView: ImageView
    private lateinit var mainBack: ImageView
    private lateinit var download: ImageView
    private lateinit var share: ImageView
    private lateinit var delete: ImageView
    /**
     * Points at the same backImage id as mainBack. The back click listener is attached through
     * this reference.
     */
    private lateinit var imgtback: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        window.statusBarColor = Color.BLACK
        imageView = findViewById(R.id.ivFullscreenImage)
        mainBack = findViewById(R.id.backImage)
        download = findViewById(R.id.downloadImage)
        share = findViewById(R.id.shareImage)
        delete = findViewById(R.id.deleteImage)
        imgtback = findViewById(R.id.backImage)
        // The back press and the back icon both finish with the back_enter/back_exit slide, so the
        // two exits look the same.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(
                    R.anim.back_enter,
                    R.anim.back_exit
                )
            }
        })
        imgtback.setOnClickListener { onBackClick(this, it) }

        val path = intent.getStringExtra("imagePath")
        Log.d("TAG", "onCreate: $path")
        // A null or empty path only logs an error. The view stays blank, and each action button
        // still checks the extra on its own.
        if (!path.isNullOrEmpty()) {
            Glide.with(this)
                .load(path)
                .into(imageView)
        } else {
            Log.e("ImageLoading", "Image path is null or empty")
        }
        share.setOnClickListener { onShareClick(this, it) }
        download.setOnClickListener { onDownloadClick(this, it) }
        delete.setOnClickListener { onDeleteClick(this, it) }
    }

    private fun onBackClick(activity: ImageActivity, it: View?) {
        activity.finish()
        activity.overridePendingTransition(
            R.anim.back_enter,
            R.anim.back_exit
        )
    }

    private fun onShareClick(activity: ImageActivity, it: View?) {
        val rawPath = activity.intent.getStringExtra("imagePath")

        if (rawPath.isNullOrEmpty()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT
            ).show()
            return
        }

        val file = File(rawPath)
        // A path can be present yet point to a file that no longer exists, so existence is checked
        // before building a URI.
        if (!file.exists()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.image_file_not_found), Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        // The authority must match a provider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".fileprovider",
            file
        )

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/*"
            // Grants the receiving app read access to the content URI; without it the target could
            // not open the stream.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        activity.startActivity(Intent.createChooser(shareIntent, "Share image via"))
        AdsManager.instance.adsPaused = true
    }

    private fun onDownloadClick(activity: ImageActivity, it: View?) {
        val imagePath = activity.intent.getStringExtra("imagePath")
        if (!imagePath.isNullOrEmpty()) {
            activity.saveImage(imagePath)
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onDeleteClick(activity: ImageActivity, it: View?) {
        val currentImagePath = activity.intent.getStringExtra("imagePath")
        // A null extra shows the not-found toast. Any other value opens the confirmation dialog
        // without checking that the file exists.
        currentImagePath?.let { activity.showDeleteDialog(it) } ?: run {
            Toast.makeText(
                activity,
                activity.getString(R.string.image_file_not_found), Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Save path for versions before Android 10. It copies the bytes into the public Pictures
     * folder, then asks the media scanner to index the copy so the gallery shows it.
     */
    private fun saveToPicturesLegacy(sourceFile: File) {
        val picturesDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // mkdirs runs only when the folder is missing. A failed creation throws, and saveImage
        // catches the exception and shows its message.
        if (!picturesDir.exists() && !picturesDir.mkdirs()) {
            throw IOException("Failed to create directory")
        }

        // The millisecond timestamp keeps repeated saves apart, e.g. EasyNotes_1234.jpg. The bytes
        // are copied unchanged whatever the source format is.
        val outputFile = File(picturesDir, "EasyNotes_${System.currentTimeMillis()}.jpg")

        FileInputStream(sourceFile).use { input ->
            FileOutputStream(outputFile).use { output ->
                input.copyTo(output)
            }
        }

        // Add the copy to the media store
        MediaScannerConnection.scanFile(
            this,
            arrayOf(outputFile.absolutePath),
            arrayOf("image/jpeg"),
            null
        )

        // Broadcast to update gallery
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(outputFile)
        sendBroadcast(scanIntent)

        Toast.makeText(this, getString(R.string.image_saved), Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks that the source still exists, then picks the storage route by API level. Any
     * exception from either route becomes a log entry and a long toast.
     */
    private fun saveImage(imagePath: String) {
        try {
            val sourceFile = File(imagePath)
            if (!sourceFile.exists()) {
                Toast.makeText(this, "Source file doesn't exist", Toast.LENGTH_SHORT).show()
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(sourceFile)
            } else {
                saveToPicturesLegacy(sourceFile)
            }
        } catch (e: Exception) {
            Log.e("SaveImage", "Error saving image", e)
            Toast.makeText(this, "Failed to save image: ${e.localizedMessage}", Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun saveToMediaStore(sourceFile: File) {
        // IS_PENDING 1 keeps the new entry hidden from other apps until the bytes are written and
        // the flag is cleared below.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "EasyNotes_${System.currentTimeMillis()}.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        // insert returns null when the provider refuses the row. That case becomes an IOException
        // for saveImage to report.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("Failed to create new MediaStore record")

        // use returns the copied byte count, which is never null, so the elvis fires only when
        // openOutputStream itself returns null.
        contentResolver.openOutputStream(uri)?.use { outputStream ->
            FileInputStream(sourceFile).use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        } ?: throw IOException("Failed to get output stream")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // values is cleared so the update changes only IS_PENDING, not the name or path set at
            // insert.
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        }

        Toast.makeText(this, getString(R.string.image_saved), Toast.LENGTH_SHORT).show()
    }


    /**
     * The buttons are looked up in the dialog's own content after show(). The confirm listener
     * keeps the path the dialog was opened for.
     */
    private fun showDeleteDialog(imagePath: String) {
        val dialog =
            Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_delete_image)
        dialog.show()
        val btnCancel = dialog.findViewById<TextView>(R.id.txtCancel)
        val btnYes = dialog.findViewById<TextView>(R.id.txtDelete)
        btnCancel.setOnClickListener { onDialogCancelClick(dialog, it) }
        btnYes.setOnClickListener { onDeleteConfirmClick(this, imagePath, it) }
    }

    private fun onDialogCancelClick(dialog: Dialog, it: View?) {
        dialog.dismiss()
    }

    /**
     * The file is not deleted here. The caller receives RESULT_OK with "deletedImagePath", and the
     * removal is left to whatever reads that result.
     */
    private fun onDeleteConfirmClick(activity: ImageActivity, imagePath: String, it: View?) {
        val resultIntent = Intent().apply {
            putExtra("deletedImagePath", imagePath)
        }
        activity.setResult(RESULT_OK, resultIntent)
        Toast.makeText(
            activity,
            activity.getString(R.string.mark_notes_deleted), Toast.LENGTH_SHORT
        )
            .show()
        activity.finish()
    }

    override fun onResume() {
        super.onResume()
        // Lowers the flag raised by onShareClick when the user returns from the chooser.
        AdsManager.instance.adsPaused = false
    }
}

/*
 * Handles the note screen's attachment menu. Each choice opens the link dialog, the camera, a
 * document picker, or an image or video picker. Every media choice first sets AdsManager.adsPaused
 * to true, and this class never sets it back. When a permission is missing, the request is made
 * instead of opening the picker. The picker then opens only if the user picks again or the
 * activity acts on the permission result, which Android delivers with the request code passed
 * here.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.attachment.AttachmentLink
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddLinkDialog

class MediaPickerListener(
    private val activity: NoteDetailActivity
) : NoteDetailActivity.AttachmentClickListener {
    /**
     * Opens the add-link dialog; the entered link goes to LinkInsertCallback together with the
     * attachment link given here.
     */
    override fun onattachmentlinkclick( link: AttachmentLink) {
        AddLinkDialog(activity).setListener(
            NoteDetailActivity.LinkInsertCallback(
                activity,
                link
            )
        ).show()
    }

    override fun oncameraclick() {
        AdsManager.adsPaused = true
        // Code 109 is what the activity gets back in its permission result for this camera
        // request.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                109
            )
        } else {
            NoteDetailActivity.callLaunchCamera(activity)
        }
    }

    override fun ondocumentclick() {

        AdsManager.adsPaused = true
        // From API 33 the document picker opens with no permission check. Below that
        // READ_EXTERNAL_STORAGE is required, and the API 29 to 32 branch and the older branch do
        // the same thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchDocumentPicker()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!NoteDetailActivity.checkPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            ) {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    NoteDetailActivity.getStorageRequestCode(activity)
                )
            } else {
                launchDocumentPicker()
            }
        } else {
            if (!NoteDetailActivity.checkPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            ) {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    NoteDetailActivity.getStorageRequestCode(activity)
                )
            } else {
                launchDocumentPicker()
            }
        }
    }

    private fun launchDocumentPicker() {
        // Opens the system document chooser for one file of any MIME type. CATEGORY_OPENABLE
        // limits it to items that can be opened as a stream, and read and write grants are set on
        // the returned URI. The result goes to the activity's document launcher.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.setType("*/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        NoteDetailActivity.getPickDocumentLauncher(activity).launch(intent)
    }

    override fun ongalleryclick() {
        AdsManager.adsPaused = true
        // From API 33 the image picker opens directly; below that, a missing READ_EXTERNAL_STORAGE
        // leads to a request with code 100 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NoteDetailActivity.callLaunchImagePicker(activity)
        } else if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                100
            )
        } else {
            NoteDetailActivity.callLaunchImagePicker(activity)
        }
    }

    override fun onvideoclick() {
        AdsManager.adsPaused = true
        // Same flow as the gallery, but the permission request uses code 108.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NoteDetailActivity.callLaunchVideoPicker(activity)
        } else if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                108
            )
        } else {
            NoteDetailActivity.callLaunchVideoPicker(activity)
        }
    }
}

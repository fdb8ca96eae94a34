package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.AudioAdapter
import adapter.ImageAdapter
import adapter.PopupImageAdapter
import adapter.VideoAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import data.AttachmentLink
import databinding.NoteDetailLayoutBinding
import app.ui.ReminderListener
import app.notes.NotesModel

class NoteDetailActivity : BaseActivity(), ReminderListener,
    PopupImageAdapter.OnDeleteListener, AudioAdapter.DeleteListener, ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener, NetworkChangeReceiver.NetworkStateListener {
    lateinit var date: String

    private var dateText: String? = null

    private var content: String? = null


    /**
     * These codes are matched as when branches below. If one equals another request code, only the
     * earlier branch ever runs for it.
     */
    private val REQUEST_LOCATION: Int
    private val REQUEST_REMINDER: Int
    private val galleryRequestCode: Int
    private var alignment = 0

    private var deniedCount = 0       // counts denials of the reminder permission requests

    private var handler: Handler? = null

    /**
     * Cuts the string to maxLength characters and adds "...", so the result can be up to three
     * characters longer than maxLength. For example, "Hello world".truncateText(5) gives
     * "Hello...". An empty string is returned unchanged, and a negative maxLength makes substring
     * throw on any non-empty string.
     */
    fun String.truncateText(maxLength: Int): String {
        return if (this.length > maxLength) {
            this.substring(0, maxLength) + "..."
        } else {
            this
        }
    }

    /**
     * Builds the link popup for the attachment at linkPosition. It is focusable and closes on an
     * outside touch, and each option receives popupWindow so it can close the popup itself.
     */
    fun showPopupMenu2(linkPosition: Int, anchorView: View) {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popUpView = inflater.inflate(R.layout.pop_up_menu_for_selected_text, null)
        val popupWindow = PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // The x offset of -16 is in pixels and moves the popup left of the anchor's end edge.
        popupWindow.showAsDropDown(anchorView, -16, 0, Gravity.END)

        val activity = this

        val addOutput = popUpView.findViewById<RelativeLayout>(R.id.add_link_disable)
        val replaceOutput = popUpView.findViewById<RelativeLayout>(R.id.replace_link_disable)
        val removeOutput = popUpView.findViewById<RelativeLayout>(R.id.remove_link_disable)
        val shareLink = popUpView.findViewById<RelativeLayout>(R.id.share_link)

        addOutput.setOnClickListener { onAttachmentMenuOptionOne(popupWindow, activity, linkPosition, it) }
        replaceOutput.setOnClickListener { onAttachmentMenuOptionTwo(popupWindow, activity, linkPosition, it) }
        removeOutput.setOnClickListener { onAttachmentMenuOptionThree(popupWindow, activity, linkPosition, it) }

        // The share option is always hidden in this menu, so only add, replace and remove can be
        // chosen.
        shareLink.visibility=View.GONE
    }

    private lateinit var locationRequestLauncher: ActivityResultLauncher<Intent>


    private lateinit var activityLauncher: ActivityResultLauncher<Intent>


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array arrives when the request is interrupted; returning here keeps
        // every branch below from reading grantResults[0] out of bounds.
        if (grantResults.isEmpty()) return

        when (requestCode) {
            REQUEST_STORAGE_SHARE_TEXT -> {
                // Only the first result is checked, so these requests are expected to ask for one
                // permission each.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareAsTextFile()
                } else {
                    Toast.makeText(this, "Storage permission is required to save files", Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_STORAGE_SHARE_SCREENSHOT -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot()
                } else {
                    Toast.makeText(this, "Storage permission is required to save files", Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_CAMERA -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Ads are paused before each picker, camera or settings screen is opened from
                    // this handler.
                    AdsManager.setAdsPaused(true)
                    launchFilePicker()
                } else {
                    Toast.makeText(
                        this, getString(R.string.camera_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    showDiscardDialog()
                }
            }

            galleryRequestCode -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.setAdsPaused(true)
                    getVideoAttachmentOptions()
                } else {
                    Toast.makeText(
                        this, getString(R.string.camera_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    showDiscardDialog()
                }
            }

            REQUEST_GALLERY -> {
                // Any single denial stops the loop, so the attachment options open only when every
                // result is granted.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(
                            this, getString(R.string.permissions_granted_message),
                            Toast.LENGTH_SHORT
                        ).show()
                        showDiscardDialog()
                        return
                    }
                }
                showAttachmentOptions()

            }

            // Export runs only if every requested permission was granted. One denial stops the
            // loop; the user is sent to the app details screen if any of the permissions can no
            // longer be requested in-app, and otherwise gets a toast.
            202 -> {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // A permission that may no longer be asked for in-app can only be granted in the settings
                        if (permissions.indices.any {
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[it])
                            }
                        ) {
                            AdsManager.setAdsPaused(true)
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.store_permission_denied_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return
                    }
                }
                exportNoteToFile()

            }

            REQUEST_LOCATION -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isLocationEnabled()) {
                        fetchCurrentLocation()
                    } else {
                        Toast.makeText(
                            this, getString(R.string.location_permission_needed_message), Toast.LENGTH_SHORT
                        ).show()
                        AdsManager.setAdsPaused(true)
                        // With permission granted but location services off, the settings screen
                        // is opened through locationRequestLauncher so its result comes back to
                        // this activity.
                        locationRequestLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                } else {
                    // A denial with no saved location is counted through AppUtils. With location
                    // services off, the first counted denial (count 1) opens the location source
                    // settings, and from count 2 on the app details screen opens instead. With
                    // services on, nothing opens until the count passes 2, so the third denial is
                    // the first to reach the app details screen.
                    if (notes.location.isNullOrEmpty()) {
                        AppUtils.setLocationPermissionCount(
                            this, AppUtils.getLocationPermissionCount(this) + 1
                        )
                        if (!isLocationEnabled()) {
                            if (AppUtils.getLocationPermissionCount(this) < 2) {
                                AdsManager.setAdsPaused(true)
                                locationRequestLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            } else {
                                Toast.makeText(
                                    this, getString(R.string.location_permission_request_message), Toast.LENGTH_SHORT
                                ).show()
                                AdsManager.setAdsPaused(true)
                                val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", packageName, null)
                                )
                                locationRequestLauncher.launch(intent)
                            }
                        } else if (AppUtils.getLocationPermissionCount(this) > 2) {
                            Toast.makeText(
                                this, getString(R.string.location_permission_request_message), Toast.LENGTH_SHORT
                            ).show()
                            AdsManager.setAdsPaused(true)
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                            locationRequestLauncher.launch(intent)
                        }
                    } else {
                        // A note that already has a location keeps showing it even though the
                        // permission was denied, and the denial is not counted.
                        detailBinding.locationText.text = notes.location
                        detailBinding.locationContainer.visibility = View.VISIBLE
                        detailBinding.locationIcon.visibility = View.VISIBLE
                    }
                }
            }

            REQUEST_STORAGE_IMAGE -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.setAdsPaused(true)
                    launchImagePicker()
                } else {
                    // When a rationale can still be shown, only a toast appears; otherwise the
                    // discard dialog is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.storage_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            REQUEST_STORAGE_VIDEO -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.setAdsPaused(true)
                    launchVideoPicker()
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.video_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            REQUEST_STORAGE_CAMERA -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.setAdsPaused(true)
                    launchCamera()
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CAMERA
                        )
                    ) {
                        Toast.makeText(
                            this, getString(R.string.storage_permission_permanently_denied_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showDiscardDialog()
                    }
                }
            }

            // On a grant, the first reminder sets the date and time directly and is then marked as
            // shown; later reminders open the picker instead.
            REQUEST_REMINDER -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isFirstReminder()) {
                        updateDateTime()
                        markFirstReminderShown()
                    } else {
                        showDateTimePicker()
                    }
                    deniedCount = 0
                } else {
                    // deniedCount is shared with the notification request below. Two denials in a
                    // row from either request show the discard dialog, and a grant resets the
                    // count to zero.
                    deniedCount++
                    if (deniedCount >= 2) {
                        showDiscardDialog()
                    }
                }
            }

            // Handled the same way as REQUEST_REMINDER, so both requests update the same
            // deniedCount.
            REQUEST_POST_NOTIFICATION -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isFirstReminder()) {
                        updateDateTime()
                        markFirstReminderShown()
                    } else {
                        showDateTimePicker()
                    }
                    deniedCount = 0
                } else {
                    deniedCount++
                    if (deniedCount >= 2) {
                        showDiscardDialog()
                    }
                }
            }
        }

    }

    /**
     * The banner is requested again on every resume, keyed by this class's simple name.
     */
    override fun onResume() {
        super.onResume()
        AdsManager.showBannerAd(
            this, detailBinding.bannerContainer, NoteDetailActivity::class.java.simpleName,
            AdsManager.getAdsConfig().banner_Note
        )
    }

    fun getNoteTitle(): String? {
        return dateText
    }

    fun getContent(): String? {
        return content
    }

    /**
     * Returns alignment, the same field other code may treat as a font size.
     */
    fun getFontSize(): Int {
        return alignment
    }

    interface AttachmentClickListener {
        fun ongalleryclick()
        fun oncameraclick()
        fun onvideoclick()
        fun ondocumentclick()
        fun onattachmentlinkclick(attachmentLink: AttachmentLink)
    }

    /**
     * getCreatedAt returns noteId and getModifiedAt returns noteId2.
     */
    fun getCreatedAt(): Long {
        return noteId
    }

    fun getModifiedAt(): Long {
        return noteId2
    }

    /**
     * This must be assigned before onResume runs, because the banner container is read from it
     * there.
     */
    lateinit var detailBinding: NoteDetailLayoutBinding


    private val REQUEST_CAMERA: Int
    private val REQUEST_GALLERY: Int
    private val REQUEST_POST_NOTIFICATION: Int
    private val attachmentList2 = ArrayList<Any>()
    private var noteId2: Long = 0L

    /**
     * This must be assigned before a location denial arrives, because that branch reads
     * notes.location.
     */
    private lateinit var notes: NotesModel
    private var noteId: Long = 0L


    companion object {
        private const val REQUEST_STORAGE_SHARE_TEXT = 1005
        private const val REQUEST_STORAGE_SHARE_SCREENSHOT = 1005
        private const val REQUEST_STORAGE_IMAGE = 100
        private const val REQUEST_STORAGE_VIDEO = 108
        private const val REQUEST_STORAGE_CAMERA = 109
    }
    interface TextFormatListener {
        fun onjustifyLeftIconClick(position: Boolean)

        fun onjustifyCenterIconClick(position: Boolean)

        fun onjustifyRightIconClick(position: Boolean)

        fun onPickValue(pickedValue: String)

        fun onBgPickValue(pickedValue: String)

        fun onPickFontStyle(fontType: String, style: Int)

        fun onfontsizeSeekBarChange(position: Int)

        fun onBoldIconClick(position: Boolean)

        fun onItalicIconClick(position: Boolean)

        fun onUnderlineIconClick(position: Boolean)
    }


}

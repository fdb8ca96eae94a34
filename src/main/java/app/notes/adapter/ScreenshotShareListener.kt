/*
 * Shares a screenshot of the notes screen once a rewarded ad is dismissed. The adapter captures
 * the screen into a bitmap and saves it to a file. The media scanner then indexes that file as a
 * PNG, and its completion callback starts the share on the UI thread. The share sends a
 * FileProvider URI through a system chooser. The adapter supplies the context and the capture and
 * save helpers, and sharing only happens when that context is an Activity.
 */
package app.notes.adapter

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import app.resources.R
import app.ui.AdCallback
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import java.io.File

/**
 * Ad callback. The reward is granted on onRewarded. The screenshot share runs only on dismiss, and
 * only when the reward set AppUtils.isPremium.
 */
class ScreenshotShareListener(private val adapter: NotesAdapter): AdCallback {

    override fun onRewarded() {
        AppUtils.addBgKeyInPro(adapter.context, "screenshot")
    }

    override fun onRewardNotEarned() {
    }

    override fun onDismiss() {
        // The check reads only AppUtils.isPremium, so the share also runs for users who were
        // already premium, whatever this ad did.
        if (AppUtils.isPremium) {
            try {
                // Capture screenshot
                val bitmap: Bitmap? = adapter.captureScreenFromAdapter()

                // Save bitmap to a file
                if (bitmap != null) {
                    // The scan callback may arrive off the main thread, so the share is posted
                    // back with runOnUiThread. If the context is not an Activity, the safe cast
                    // drops it and nothing is shared.
                    adapter.saveBitmapFromAdapter(bitmap).let { file ->
                        MediaScannerConnection.scanFile(
                            adapter.context,
                            arrayOf(file.absolutePath),
                            arrayOf("image/png")
                        ) { path, uri ->
                            (adapter.context as? Activity)?.runOnUiThread {
                                shareScreenshot(adapter, file)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(adapter.context, "Failed to create screenshot", Toast.LENGTH_SHORT).show()
                Log.e("Share", "Error sharing image", e)
            }
        }
    }

    private fun shareScreenshot(adapter: NotesAdapter, imageFile: File) {
        Toast.makeText(adapter.context, adapter.context.getString(R.string.canopen), Toast.LENGTH_LONG).show()
        // The authority is the package name plus ".fileprovider" and must match a provider the app
        // declares. getUriForFile throws if the file lies outside that provider's configured
        // paths.
        val uri = FileProvider.getUriForFile(
            adapter.context,
            "${(adapter.context as Activity).packageName}.fileprovider",
            imageFile
        )
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val intent5 = Intent.createChooser(intent, "Share image using")
        val resInfoList: List<ResolveInfo> =
            (adapter.context as Activity).packageManager.queryIntentActivities(
                intent5,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        // Each activity resolved for the chooser intent gets an explicit read grant on the URI, in
        // addition to the flag set on the send intent.
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            adapter.context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        adapter.context.startActivity(intent5)
        // The flag is set only after the chooser is started; VideoAdapter sets the same flag after
        // its outside launches.
        AdsManager.adsPaused = true
    }
}

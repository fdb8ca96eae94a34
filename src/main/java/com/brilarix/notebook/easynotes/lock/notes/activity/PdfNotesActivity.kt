/*
 * Shows a PDF passed as a uri or a file path extra and lets the user share or print it. A uri,
 * when present, wins over the path for viewing, sharing and printing, and a path is turned into a
 * content uri through FileProvider before it leaves the app. Premium users can print at once.
 * Others go through an unlock dialog, and its dismissal prints only if AppUtils.isPremium is then
 * true. Sharing sets AdsManager.adsPaused, which onResume clears on return.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import app.notes.adapter.PdfPrintAdapter
import app.ui.AdCallback
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import app.resources.AnimIds
import app.resources.StringIds2
import app.resources.XmlIds
import app.ui.binding.PdfViewerBinding
import java.io.File

class PdfNotesActivity : BaseActivity() {
    lateinit var activityPdfNotesBinding: PdfViewerBinding

    /**
     * Both stay null when the matching extra is absent; printCurrent and the share button try uri
     * first.
     */
    private var uri: Uri? = null
    private var path: String? = null

    private fun printCurrent() {
        val u = uri
        if (u != null ) {
            printUri(u)
        } else {
            val p = path
            // With neither source set, only a toast appears and no print job starts.
            if (p != null) printPath(p) else Toast.makeText(this, getString(StringIds2.fileNotFound), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Builds a print job named after the app, with PdfPrintAdapter reading the given uri.
     */
    private fun printUri(uri: Uri) {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        val jobName = getString(StringIds2.appName) + " Document"

        // Failures while building the adapter or starting the job become a toast with the
        // exception message.
        try {
            val printAdapter = PdfPrintAdapter(this, uri)
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        } catch (e: Exception) {
            Toast.makeText(this, "Failed to print: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun printPath(path: String) {
        val file = File(path)
        // A missing file gives the same toast as having no source at all.
        if (file.exists()) {
            // need FileProvider to safely share file URIs with external apps
            val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
            printUri(uri)
        } else {
            Toast.makeText(this, getString(StringIds2.fileNotFound), Toast.LENGTH_SHORT).show()
        }
    }



    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For devices Android 11 (API 30) and above
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // For older devices
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun sharePath(path: String) {
        val file = File(path)
        if (file.exists()) {
            val uri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                file
            )

            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open the content uri without
            // storage access.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(shareIntent, "Share PDF"))
            // Stays true while the chooser and target app are in front; onResume sets it back to
            // false.
            AdsManager.adsPaused = true


        } else {
            Toast.makeText(this, getString(StringIds2.fileNotFound), Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareUri(uri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        startActivity(Intent.createChooser(shareIntent, "Share PDF"))
        AdsManager.adsPaused = true

    }


    private fun requestPrintUnlock() {
        AppUtils.showUnlockDialog(this, object : AdCallback {
            override fun onRewarded() {
                // Records the PrintPDF key through AppUtils; printing itself waits for onDismiss.
                AppUtils.addBgKeyInPro(this@PdfNotesActivity, "PrintPDF")
            }

            override fun onRewardNotEarned() {
                Toast.makeText(this@PdfNotesActivity,"Please try again to unlock printing", Toast.LENGTH_SHORT).show()
            }

            override fun onDismiss() {
                // Checks AppUtils.isPremium, not the isPremiumUser(this) used by the print button.
                if (AppUtils.isPremium) {
                    printCurrent()
                }
            }
        }, AppUtils.UnlockType.PDF_PRINT)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityPdfNotesBinding = DataBindingUtil.setContentView(this, XmlIds.activityPdfNotes)

        // A light background colour, so setupStatusBar switches the status bar icons to dark.
        window.statusBarColor = Color.parseColor("#F3F3F3")
        setupStatusBar()

        // Retrieve the URI and/or absolute file path passed via intent
        val uriString = intent.getStringExtra("uri")
        // path is kept even when a uri is also supplied; it is then used only if uri is null.
        val pathString = intent.getStringExtra("path")
        this.path = pathString
        if (uriString != null) {
            // Uri.parse does not check that the content exists, so a bad uri shows up only when
            // pdfView or printing tries to read it.
            this.uri = Uri.parse(uriString)
            uri?.let {
                activityPdfNotesBinding.titleText.text = getString(StringIds2.pathPrefix) + it.path
                activityPdfNotesBinding.pdfView.initWithUri(it)

            }

        } else if (pathString != null) {

            activityPdfNotesBinding.titleText.text = getString(StringIds2.pathPrefix) + pathString
            activityPdfNotesBinding.pdfView.initWithFile(File(pathString))

        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        // Back button listener
        activityPdfNotesBinding.thumbnailImage.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
        }

        // Share button listener
        activityPdfNotesBinding.iconImage.setOnClickListener {

            val u = uri
            val p = path

            if (u != null ) {
                shareUri(u)
            } else if (p != null) {
                sharePath(p)

            }
        }

        // Checked once here; the print button checks premium status again on each tap.
        if (AppUtils.isPremiumUser(this)) {
            activityPdfNotesBinding.animationView.visibility = View.GONE
        } else {

            activityPdfNotesBinding.animationView.visibility = View.VISIBLE
        }

        // Print button: non-premium users have to unlock printing first
        activityPdfNotesBinding.badgeImage.setOnClickListener {
            if (AppUtils.isPremiumUser(this)) {

                Log.d("TAG", "onCreate: "+AppUtils.isPremiumUser(this))
                printCurrent()
            } else {
                Log.d("TAG", "onCreate: helloifgauiofh")

                // show the unlock popup
                requestPrintUnlock()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Clears the pause set by sharing once this screen is back in front.
        AdsManager.adsPaused = false

    }

}

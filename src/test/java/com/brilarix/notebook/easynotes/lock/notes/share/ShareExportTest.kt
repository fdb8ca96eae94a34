/*
 * Drives the card menu of the note "Milk" on Home through the ListsTestSupport helpers, then
 * checks each share or export path by what it produces. Those outputs are the text inside the
 * chooser intent, the PDF behind the viewer's "uri" extra, the txt file under Downloads/Notes/txt,
 * the adapter given to ShadowPrintManager, and the png under Downloads/Notes/images. Each test
 * adds the note before it opens Home. The print and image tests expect the dialog holding
 * watchadbtn until AppUtils.setPremiumUser turns the flag on.
 */
package com.brilarix.notebook.easynotes.lock.notes.share

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import app.resources.R
import com.brilarix.notebook.easynotes.lock.notes.activity.PdfNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.lists.ListsTestSupport
import androidx.core.content.FileProvider
import app.notes.adapter.PdfPrintAdapter
import com.brilarix.notebook.easynotes.lock.notes.host.ShadowPrintManager
import org.robolectric.shadows.ShadowEnvironment
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Share and export of a note from its card's menu. */
@RunWith(RobolectricTestRunner::class)
class ShareExportTest : ListsTestSupport() {

    /** Home with the note "Milk"; its share dialog is open on the given option. */
    private fun shareAs(option: Int) = home().also { home ->
        cardMenu(home, "Milk", R.id.L8)
        // The option is clicked before R.id.Va so that Va acts on it, and dialog() is called again
        // for each of the two steps.
        dialog().findViewById<View>(option).performClick()
        dialog().click(R.id.Va)
    }

    @Test
    fun shareAsTextSendsTitleAndBody() {
        add(note("Milk"))
        val home = shareAs(R.id.C6)
        // The chooser wraps the intent that is actually sent in its EXTRA_INTENT, and the typed
        // getParcelableExtra reads it back as an Intent.
        val chooser = shadowOf(home).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The expected text is the title, a blank line, then the body, which gives "Milk\n\nMilk
        // body" for this note.
        assertEquals("Milk\n\nMilk body", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Home's card menu "PDF" on the note "Milk": the viewer's intent that Home starts. */
    private fun exportPdf(): Intent {
        add(note("Milk"))
        val home = home()
        cardMenu(home, "Milk", R.id.r8)
        // component!! fails the test if Home starts an implicit intent, because only an explicit
        // PdfNotesActivity target passes.
        return shadowOf(home).nextStartedActivity.also { assertEquals(PdfNotesActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun pdfExportWritesOnePageWithTitleAndBody() {
        // The "uri" extra is a string, so it is parsed and then opened through the app's own
        // ContentResolver, the same way the viewer would read it.
        val pdf = app.contentResolver.openInputStream(Uri.parse(exportPdf().getStringExtra("uri")))!!
        PDDocument.load(pdf).use { doc ->
            assertEquals(1, doc.numberOfPages)
            val text = PDFTextStripper().getText(doc)
            assertTrue(text, "Milk" in text && "Milk body" in text)
        }
    }

    @Test
    fun txtExportHoldsTitleAndBody() {
        // The device's Downloads folder lies in its shared storage, which FileProvider's external-path serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The FileProvider sCache cleared above is static. Emptying it after the storage root
        // moves means the next lookup builds its paths from the new root.
        add(note("Milk"))
        val home = shareAs(R.id.D6)
        // single() throws unless Downloads/Notes/txt holds exactly one file, and listFiles()
        // returns null, so !! throws, if the folder was never made.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notes/txt").listFiles()!!.single()
        assertEquals("Text file saved at: ${saved.absolutePath}", ShadowToast.getTextOfLatestToast())
        assertEquals("Milk\n\nMilk body", saved.readText())
        // After saving, Home also starts a further activity. Only that one exists is checked, not
        // what it is.
        assertNotNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun printIsForPremiumOrAfterTheUnlockDialog() {
        // handed is static and outlives a single test, so it is emptied before anything here can
        // print.
        ShadowPrintManager.handed.clear()
        val viewer = exportPdf()
        // Without premium, tapping the badge opens the dialog with watchadbtn and nothing reaches
        // the print manager.
        open(PdfNotesActivity::class.java, viewer).activityPdfNotesBinding.badgeImage.performClick()
        assertNotNull(dialog().findViewById(R.id.watchadbtn))
        assertEquals(emptyList<Any>(), ShadowPrintManager.handed)
        AppUtils.setPremiumUser(app, true)
        // A second viewer is opened with the same intent after the premium flag is set, and this
        // time exactly one PdfPrintAdapter is handed over.
        open(PdfNotesActivity::class.java, viewer).activityPdfNotesBinding.badgeImage.performClick()
        assertTrue(ShadowPrintManager.handed.single() is PdfPrintAdapter)
    }

    @Test
    fun imageShareIsForPremiumOrAfterTheUnlockDialog() {
        add(note("Milk"))
        // The first attempt, before premium, only shows the dialog with watchadbtn.
        shareAs(R.id.s6)
        assertNotNull(dialog().findViewById(R.id.watchadbtn))
        AppUtils.setPremiumUser(app, true)
        shareAs(R.id.s6)
        val images = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notes/images")
        // Only .png names are counted, and exactly one is expected, so the attempt made before
        // premium must have written none.
        assertEquals(1, images.listFiles()!!.count { it.name.endsWith(".png") })
    }
}

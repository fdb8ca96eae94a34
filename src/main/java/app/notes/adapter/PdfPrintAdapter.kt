/*
 * Hands a PDF read from a content Uri to the Android print framework by redrawing each of its
 * pages into a new PrintedPdfDocument. onLayout builds the output document for the chosen print
 * attributes and remembers those attributes. onWrite renders the source pages as bitmaps onto that
 * document, writes it to the destination and then closes it. Because onWrite discards the document
 * at the end, a later write rebuilds it from lastAttributes.
 */
package app.notes.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import java.io.FileOutputStream
import java.io.IOException

class PdfPrintAdapter(
    private val context: Context,
    private val pdfUri: Uri
) : PrintDocumentAdapter() {

    private var pdfDocument: PrintedPdfDocument? = null
    /**
     * Kept so that onWrite can rebuild the document after the previous write has closed and
     * cleared it.
     */
    private var lastAttributes: PrintAttributes? = null

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        // Each layout pass replaces the document, so page size and margins follow the newest
        // attributes.
        pdfDocument?.close()
        pdfDocument = PrintedPdfDocument(context, newAttributes)
        lastAttributes = newAttributes

        if (cancellationSignal?.isCanceled == true) {
            callback?.onLayoutCancelled()
            return
        }

        // The page count is reported as unknown. The true passed below flags the layout as changed
        // on every pass.
        val info = PrintDocumentInfo.Builder("output.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        callback?.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        var fd: ParcelFileDescriptor? = null
        var pdfRenderer: PdfRenderer? = null
        if (pdfDocument == null) {
            lastAttributes?.let { pdfDocument = PrintedPdfDocument(context, it) }
        }

        try {
            fd = context.contentResolver.openFileDescriptor(pdfUri, "r")
            if (fd != null) {
                pdfRenderer = PdfRenderer(fd)
                val pageCount = pdfRenderer.pageCount

                // Cancellation is checked before each page. Returning from here still runs the
                // outer finally, which closes the renderer, the descriptor and the document.
                for (i in 0 until pageCount) {
                    if (cancellationSignal?.isCanceled == true) {
                        callback?.onWriteCancelled()
                        return
                    }

                    // PdfRenderer allows only one open page at a time, which is why the inner
                    // finally closes each page before the next one opens.
                    val page = pdfRenderer.openPage(i)
                    try {
                        val width = page.width
                        val height = page.height

                        val pdfPage = pdfDocument?.startPage(i)
                        if (pdfPage != null) {
                            // The page's point sizes are used as pixel sizes: a 612 by 792 page
                            // gives a bitmap of 612 × 792 × 4 = 1,938,816 bytes, which is recycled
                            // once drawn.
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                            pdfPage.canvas.drawBitmap(bitmap, 0f, 0f, null)
                            bitmap.recycle()

                            pdfDocument?.finishPage(pdfPage)
                        }
                    } finally {
                        page.close()
                    }
                }

                // The whole document is written and reported as all pages, whatever ranges were
                // requested in pages.
                pdfDocument?.writeTo(FileOutputStream(destination.fileDescriptor))
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: Exception) {
            callback?.onWriteFailed(e.message)
        } finally {
            try {
                pdfRenderer?.close()
                fd?.close()
                pdfDocument?.close()
                // Clearing the field makes the next onLayout or onWrite build a new document
                // instead of reusing a closed one.
                pdfDocument = null
            } catch (e: IOException) {
                // Failures while closing are ignored
            }
        }
    }
}

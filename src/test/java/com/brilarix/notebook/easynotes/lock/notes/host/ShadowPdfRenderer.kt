package com.brilarix.notebook.easynotes.lock.notes.host

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.pdmodel.PDDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.FileInputStream

/**
 * The host's PDF reader (robolectric.properties names it): Robolectric's android.graphics.pdf.PdfRenderer has no
 * native side. PDFBox counts the pages of the document the descriptor holds; pages are not drawn.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    private var pageCount = 0

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        pageCount = PDDocument.load(FileInputStream(input.fileDescriptor)).use { it.numberOfPages }
    }

    @Implementation
    protected fun getPageCount() = pageCount

    @Implementation
    protected fun close() {}
}

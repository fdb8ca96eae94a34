/*
 * Backs android.graphics.pdf.PdfDocument under Robolectric with a text-only version whose written
 * output is a readable PDF. startPage is the only entry that adds a page: it pairs the PageInfo
 * with a fresh TextCanvas and wraps that canvas in a real Page for the app to draw on. finishPage
 * and close keep nothing and change nothing, so every started page is still written by writeTo, in
 * the order it was started. Only text reaches the file; shapes, bitmaps and any canvas change
 * other than translation are not recorded.
 */
package com.brilarix.notebook.easynotes.lock.notes.host

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.OutputStream

/**
 * The host's PDF engine (robolectric.properties names it): Robolectric's android.graphics.pdf.PdfDocument has no
 * native side. Each page's canvas keeps the text drawn on it, with its position and size, and writeTo hands the
 * pages to PDFBox, which writes the file.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    /**
     * Pages in start order; getPages and writeTo both read this list.
     */
    private val pages = mutableListOf<Pair<PdfDocument.PageInfo, TextCanvas>>()

    @Implementation
    protected fun __constructor__() {}

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = TextCanvas(info.pageWidth, info.pageHeight)
        pages += info to canvas
        // Page has no public constructor, so it is built by reflection around the recording
        // canvas.
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info)
        )
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {}

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = pages.map { it.first }

    @Implementation
    protected fun close() {}

    @Implementation
    protected fun writeTo(out: OutputStream) {
        // use closes the PDFBox document after it has been saved to the stream.
        PDDocument().use { doc ->
            for ((info, canvas) in pages) {
                // Each PDF page gets the PageInfo's width and height as its size.
                val page = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat()))
                doc.addPage(page)
                PDPageContentStream(doc, page).use { content ->
                    for (run in canvas.runs) {
                        // Each run is its own text object, placed and sized on its own.
                        content.beginText()
                        content.setFont(PDType1Font.HELVETICA, run.size)
                        // Canvas y grows downward and PDF y grows upward: on an 842-high page, a
                        // run at y 100 lands 742 up from the bottom.
                        content.newLineAtOffset(run.x, info.pageHeight - run.y)
                        // Keeps only codes 32–126 and 160–255 for the built-in Helvetica; "né\n"
                        // becomes "né".
                        content.showText(run.text.filter { it.code in 32..126 || it.code in 160..255 })
                        content.endText()
                    }
                }
            }
            doc.save(out)
        }
    }

    /**
     * A text piece with its page position, translation already applied, and the paint's text size.
     */
    class Run(val text: String, val x: Float, val y: Float, val size: Float)

    /** A page's canvas: keeps each text run drawn, at its place on the page. */
    class TextCanvas(private val w: Int, private val h: Int) : Canvas() {
        val runs = mutableListOf<Run>()
        private var dx = 0f
        private var dy = 0f
        /**
         * Stack of translations pushed by save and popped by restore.
         */
        private val saved = ArrayDeque<Pair<Float, Float>>()

        private fun add(text: CharSequence, x: Float, y: Float, paint: Paint) {
            // The current translation is added: translate(20, 30) then drawText at (5, 10) records
            // a run at (25, 40).
            runs += Run(text.toString(), x + dx, y + dy, paint.textSize)
        }

        override fun getWidth() = w
        override fun getHeight() = h
        /**
         * save returns the stack depth after the push; restore brings back the offset pushed last.
         */
        override fun save(): Int { saved.addLast(dx to dy); return saved.size }
        override fun restore() { saved.removeLast().let { dx = it.first; dy = it.second } }
        override fun translate(x: Float, y: Float) { dx += x; dy += y }
        override fun getClipBounds(bounds: Rect?): Boolean {
            // The page rectangle in the current translated coordinates: after translate(20, 30) on
            // a 100×200 page, (-20, -30, 80, 170).
            bounds?.set((-dx).toInt(), (-dy).toInt(), (w - dx).toInt(), (h - dy).toInt())
            return true
        }
        /**
         * Every drawText and drawTextRun form goes to add with only its given range; context and
         * direction are ignored.
         */
        override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) =
            add(String(text, index, count), x, y, paint)
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) = add(text, x, y, paint)
        override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
            add(text.substring(start, end), x, y, paint)
        override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
            add(text.subSequence(start, end), x, y, paint)
        override fun drawTextRun(
            text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int,
            x: Float, y: Float, isRtl: Boolean, paint: Paint
        ) = add(String(text, index, count), x, y, paint)
        override fun drawTextRun(
            text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int,
            x: Float, y: Float, isRtl: Boolean, paint: Paint
        ) = add(text.subSequence(start, end), x, y, paint)
    }
}

/*
 * Checks RichEditText's HTML round trips. Bold applied by a CustomToolbar to a selection is saved
 * as a b tag and read back as a BoldSpan over the same range. RichHtml keeps two checklist items,
 * one of them empty, through fromHtml and toHtml unchanged. A blockquote with no list before it
 * gets a positive leading margin once the editor is measured, laid out and drawn.
 */
package com.lannetix.are

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import app.span.BoldSpan
import app.span.ColoredQuoteSpan
import app.span.FileInfo
import app.span.IndentMarginSpan
import com.lannetix.are.toolbar.CustomToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RichEditTextTest {

    @Test
    fun boldOnASelectionIsSavedAsBoldHtmlAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        val editor = RichEditText(context)
        CustomToolbar(context).apply {
            // The toolbar is bound to the editor before any text or selection, so its bold style
            // acts on this editor.
            setEditText(editor)
            editor.setText("Milk and eggs")
            editor.setSelection(0, 4)
            boldTb.getStyle().applyStyle()
        }
        val html = editor.getHtml()
        assertEquals("<p><b>Milk</b> and eggs</p>", html)

        val reopened = RichEditText(context).apply { setHtml(html) }.text!!
        val bold = reopened.getSpans(0, reopened.length, BoldSpan::class.java).single()
        assertEquals("Milk and eggs", reopened.toString())
        // The span covers characters 0 to 4, exactly "Milk" as selected.
        assertEquals(0 to 4, reopened.getSpanStart(bold) to reopened.getSpanEnd(bold))
    }

    @Test
    fun anEmptyChecklistItemKeepsItsBoxThroughASaveAndReload() {
        val html = "<sgx-todolist data-status=\"undone\"> Eggs</sgx-todolist><sgx-todolist data-status=\"done\"></sgx-todolist>"
        val text = RichHtml.fromHtml(html)
        // Each of the two items, including the empty one, carries one FileInfo span.
        assertEquals(2, text.getSpans(0, text.length, FileInfo::class.java).size)
        // The HTML written back must equal the input exactly, keeping the leading space and the
        // empty done item.
        assertEquals(html, RichHtml.toHtml(text))
    }

    @Test
    fun aQuoteWithNoListBeforeItIsIndentedOnceDrawn() {
        // IndentMarginSpan.w is static, so it is reset here to keep a value left by another test
        // out of this one.
        IndentMarginSpan.w = 0
        val editor = RichEditText(RuntimeEnvironment.getApplication()).apply { setHtml("<blockquote>Quote</blockquote>") }
        editor.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        editor.layout(0, 0, 500, 200)
        // The margin is checked only after a full measure, layout and draw into a 500×200 bitmap.
        editor.draw(Canvas(Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888)))
        val quote = editor.text!!.getSpans(0, editor.length(), ColoredQuoteSpan::class.java).single()
        assertTrue(quote.getLeadingMargin(true) > 0)
    }
}

/*
 * Draws the view's text itself with a Paint whose shader is a gradient spanning the view's full
 * width and height. On every draw, onDraw rebuilds the gradient from the current size. It then
 * copies the TextView's text size and typeface onto the paint and draws the whole text as one line
 * at the baseline.
 */
package com.brilarix.notebook.easynotes.lock.notes.Class

import app.ui.GradientFactory
import app.ui.ShaderSupport
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val paint: Paint = Paint()
    private var gradient: LinearGradient? = null

    override fun onDraw(canvas: Canvas) {
        val width = this.width.toFloat()
        val height = this.height.toFloat()

        // Create gradient
        ShaderSupport.init()
        gradient = GradientFactory.createGradient(
            0f, 0f, width, height, 0xFF0000FFL, 0xFFFF0000L, Shader.TileMode.CLAMP
        )
        paint.shader = gradient

        // Set paint text size to match the TextView
        paint.textSize = this.textSize

        // Set paint typeface to match the TextView
        paint.typeface = this.typeface

        val textToDraw = this.text.toString()
        // x is fixed at the left edge, so padding and gravity do not move the drawn text.
        val x = 0f
        val y = this.baseline.toFloat()
        canvas.drawText(textToDraw, x, y, paint)
    }
}

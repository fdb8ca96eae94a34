/*
 * Draws a sample of the drawing view's current brush: setDrawingView registers this view with the
 * brush settings, whose setters then invalidate it, and onDraw rebuilds the stroke paint each
 * time.
 */
package com.brilarix.notebook.easynotes.lock.notes.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Previews the drawing view's brush with a sample wave, redrawn whenever the brush changes. The
 * eraser shows as a grey stroke.
 */
public class BrushView extends View {
    private DrawingView drawingView;

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
        drawingView.getBrushSettings().setPreview(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawingView == null) {
            return;
        }
        DrawingView.BrushSettings brush = drawingView.getBrushSettings();
        Paint paint = drawingView.paintFor(brush);
        if (brush.getType() == DrawingView.ERASER) {
            // The eraser paint clears pixels, so without dropping that mode the sample would erase
            // itself and show nothing.
            paint.setXfermode(null);
            paint.setColor(Color.LTGRAY);
        }
        float w = getWidth(), h = getHeight();
        Path wave = new Path();
        wave.moveTo(w * 0.15f, h / 2);
        // The two control points pull the curve up then down into one S shape, so at 200x100 it
        // runs from (30,50) to (170,50).
        wave.cubicTo(w * 0.4f, h * 0.1f, w * 0.6f, h * 0.9f, w * 0.85f, h / 2);
        canvas.drawPath(wave, paint);
    }
}

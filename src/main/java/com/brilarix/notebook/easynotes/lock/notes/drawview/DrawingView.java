package com.brilarix.notebook.easynotes.lock.notes.drawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A finger-drawing surface. Each stroke takes the brush settings it starts with; strokes can be
 * undone and redone, and clearDrawing is undoable too. An optional background image lies under
 * the strokes, and the eraser removes strokes only.
 */
public class DrawingView extends View {

    public interface DrawListener {
        void onDraw();
    }

    /** Brush types: pen 0, marker 1, calligraphy 2, eraser 3, white brush 4, dashed 5. */
    public static final int ERASER = 3;

    /** The brush for the next stroke; size runs from 0 to 1. */
    public static class BrushSettings {
        private int type, color = Color.BLACK;
        private float size = 0.5f;
        private View preview;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
            changed();
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
            changed();
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
            changed();
        }

        void setPreview(View preview) {
            this.preview = preview;
        }

        private void changed() {
            if (preview != null) {
                preview.invalidate();
            }
        }
    }

    /** A stroke, or with no path the mark that clearDrawing leaves. */
    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final BrushSettings brushSettings = new BrushSettings();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private Bitmap backgroundImage;
    private DrawListener drawListener;
    private boolean undoAndRedoEnable = true;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushSettings getBrushSettings() {
        return brushSettings;
    }

    public void setOnDrawListener(DrawListener listener) {
        drawListener = listener;
    }

    public void setUndoAndRedoEnable(boolean enable) {
        undoAndRedoEnable = enable;
    }

    /** The paint of a stroke with the given settings; its width grows from 2 to 40 dp with size. */
    Paint paintFor(BrushSettings brush) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(brush.type == 2 ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        float width = (2 + brush.size * 38) * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(brush.type == 2 ? width / 2 : width);
        paint.setColor(brush.color);
        if (brush.type == 1) {
            paint.setAlpha(Math.min(Color.alpha(brush.color), 0x80));
        } else if (brush.type == ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (brush.type == 5) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 1.5f}, 0));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(new Path(), paintFor(brushSettings));
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A tap leaves a dot.
                    current.path.lineTo(x + 0.1f, y);
                    strokes.add(current);
                    undone.clear();
                    current = null;
                    if (drawListener != null) {
                        drawListener.onDraw();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    private void drawStrokes(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            if (stroke.path == null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                canvas.drawPath(stroke.path, stroke.paint);
            }
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        }
        drawStrokes(canvas);
    }

    /** The background image and the strokes, transparent elsewhere; null before layout. */
    public Bitmap getBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(bitmap));
        return bitmap;
    }

    public void setBackgroundImage(Bitmap image) {
        backgroundImage = image;
        invalidate();
    }

    /** Whether a stroke shows: one drawn since the last clear. */
    public boolean isDrawn() {
        for (int i = strokes.size() - 1; i >= 0 && strokes.get(i).path != null; i--) {
            if (strokes.get(i).paint.getXfermode() == null) {
                return true;
            }
        }
        return false;
    }

    public void undo() {
        if (undoAndRedoEnable && !strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (undoAndRedoEnable && !undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public boolean isUndoEmpty() {
        return strokes.isEmpty();
    }

    public boolean isRedoEmpty() {
        return undone.isEmpty();
    }

    /** Wipes the strokes as one step that undo brings back; false when nothing shows. */
    public boolean clearDrawing() {
        if (!isDrawn()) {
            return false;
        }
        strokes.add(new Stroke(null, null));
        undone.clear();
        invalidate();
        return true;
    }

    /** Removes the strokes, their history and the background image. */
    public void clear() {
        backgroundImage = null;
        reset();
    }

    /** Removes the strokes and their history; the background image stays. */
    public void reset() {
        strokes.clear();
        undone.clear();
        current = null;
        invalidate();
    }
}

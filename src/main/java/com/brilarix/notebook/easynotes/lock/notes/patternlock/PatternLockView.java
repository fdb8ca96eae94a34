package com.brilarix.notebook.easynotes.lock.notes.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern input. The dots are numbered 0 to 8 row by row. Dragging joins them, and on release
 * the listener gets the ids in the order they were joined; its answer shows the path as right or
 * wrong until the view clears itself.
 */
public class PatternLockView extends View {

    /**
     * Every callback has a default, so a screen overrides only what it needs. The three finishing
     * callbacks are one event under the names the screens use; the view calls onPatternComplete.
     */
    public interface OnPatternListener {
        default void onPatternStart() {
        }

        default void onPatternProgress(ArrayList<Integer> ids) {
        }

        default boolean onPatternComplete(ArrayList<Integer> ids) {
            return onPatternDetected(ids);
        }

        default boolean onPatternDetected(ArrayList<Integer> ids) {
            return onPatternCompleted(ids);
        }

        default boolean onPatternCompleted(ArrayList<Integer> ids) {
            return true;
        }
    }

    private static final int DOT = 0xFF9E9E9E, PATH = 0xFF2196F3, WRONG = 0xFFF44336;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Integer> ids = new ArrayList<>();
    private final Runnable clear = this::clearPattern;
    private OnPatternListener onPatternListener;
    private float regularDotRadiusRatio = 0.3f;
    private boolean wrong, drawing;
    private float fingerX, fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public OnPatternListener getOnPatternListener() {
        return onPatternListener;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    /** The dot radius as a share of half a cell: 0.1 gives small dots, 0.3 larger ones. */
    public void setRegularDotRadiusRatio(float ratio) {
        regularDotRadiusRatio = ratio;
        invalidate();
    }

    public void clearPattern() {
        removeCallbacks(clear);
        ids.clear();
        wrong = drawing = false;
        invalidate();
    }

    /** Shows the given ids as a finished pattern, without the listener. */
    void showPattern(List<Integer> pattern) {
        clearPattern();
        ids.addAll(pattern);
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int id) {
        return (getWidth() - 3 * cellSize()) / 2 + (id % 3 + 0.5f) * cellSize();
    }

    private float centerY(int id) {
        return (getHeight() - 3 * cellSize()) / 2 + (id / 3 + 0.5f) * cellSize();
    }

    private void hit(float x, float y) {
        for (int id = 0; id < 9; id++) {
            if (ids.contains(id) || Math.hypot(x - centerX(id), y - centerY(id)) > cellSize() * 0.35f) {
                continue;
            }
            if (!ids.isEmpty()) {
                // A dot passed over on a straight line between two joined dots is joined too.
                int last = ids.get(ids.size() - 1);
                int row = last / 3 + id / 3, col = last % 3 + id % 3;
                int middle = row / 2 * 3 + col / 2;
                if (row % 2 == 0 && col % 2 == 0 && !ids.contains(middle)) {
                    ids.add(middle);
                }
            }
            ids.add(id);
            if (onPatternListener != null) {
                onPatternListener.onPatternProgress(new ArrayList<>(ids));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!ids.isEmpty()) {
                    boolean right = onPatternListener == null
                            || onPatternListener.onPatternComplete(new ArrayList<>(ids));
                    wrong = !right;
                    postDelayed(clear, right ? 300 : 1000);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 2 * regularDotRadiusRatio;
        int color = wrong ? WRONG : PATH;
        paint.setStrokeWidth(Math.max(radius * 0.8f, 4));
        paint.setColor(color);
        for (int i = 1; i < ids.size(); i++) {
            canvas.drawLine(centerX(ids.get(i - 1)), centerY(ids.get(i - 1)), centerX(ids.get(i)), centerY(ids.get(i)), paint);
        }
        if (drawing && !ids.isEmpty()) {
            int last = ids.get(ids.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
        for (int id = 0; id < 9; id++) {
            paint.setColor(ids.contains(id) ? color : DOT);
            canvas.drawCircle(centerX(id), centerY(id), ids.contains(id) ? radius * 1.5f : radius, paint);
        }
    }
}

package com.brilarix.notebook.easynotes.lock.notes.patternlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern grid in display mode: it shows a saved pattern and takes no touches.
 */
public class PatternView extends PatternLockView {

    /** A dot by column and row. The scale is taken for the callers' form; dots keep the view's size. */
    public static class Cell {
        final int column, row;

        public Cell(int column, int row, float scale) {
            this.column = column;
            this.row = row;
        }
    }

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPattern(List<Cell> cells) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Cell cell : cells) {
            ids.add(cell.row * 3 + cell.column);
        }
        showPattern(ids);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

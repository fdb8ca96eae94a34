/*
 * One Calendar, selected, drives the whole view: it fixes both the shown month and the circled
 * day. Month steps, scrollToCalendar and taps all change it, then call select, which redraws and
 * notifies the listener. firstCell derives the grid's first date from selected and weekStart.
 * onDraw and onTouchEvent share the same geometry: a height of 6.6 rows, where the top 0.6 row is
 * the weekday header and six week rows follow.
 */
package com.brilarix.notebook.easynotes.lock.notes.customcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A month grid: a row of weekday names over six weeks. Marked dates get a dot, today is coloured,
 * and the selected day is circled. A tap, a month change or scrollToCalendar selects a day and
 * tells the listener.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectCallback {
        void onCalendarOutOfRange(CalendarDay calendar);

        void onCalendarSelect(CalendarDay calendar, boolean isClick);
    }

    /**
     * These are ARGB colours, fully opaque.
     */
    private static final int TEXT = 0xFF212121, OTHER_MONTH = 0xFFBDBDBD, ACCENT = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar selected = Calendar.getInstance();
    /**
     * The keys use the "yyyyMMdd" form of CalendarDay.toString, so onDraw can compare them with
     * each cell's key as strings.
     */
    private final Set<String> marked = new HashSet<>();
    private OnCalendarSelectCallback listener;
    private int weekStart = Calendar.MONDAY;
    private float itemHeight;
    private float downX, downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setCalendarItemHeight(46);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectCallback listener) {
        this.listener = listener;
    }

    /** Marks the dates of the map's values. */
    public void setSchemeDate(Map<String, CalendarDay> dates) {
        marked.clear();
        for (CalendarDay day : dates.values()) {
            marked.add(day.toString());
        }
        invalidate();
    }

    public CalendarDay getSelectedCalendar() {
        return CalendarDay.of(selected);
    }

    /** Shows the month of the date, month 1 to 12, and selects the date. */
    public void scrollToCalendar(int year, int month, int day) {
        // Calendar months start at 0, hence month - 1. The lenient Calendar rolls overflows
        // forward, so April 31 becomes May 1.
        selected.set(year, month - 1, day);
        select(false);
    }

    public void showNextMonth() {
        // Calendar.add clamps the day, so January 31 plus one month gives the last day of
        // February.
        selected.add(Calendar.MONTH, 1);
        select(false);
    }

    public void showPreviousMonth() {
        selected.add(Calendar.MONTH, -1);
        select(false);
    }

    public void setWeekStartWithSunday() {
        setWeekStart(Calendar.SUNDAY);
    }

    public void setWeekStartWithMonday() {
        setWeekStart(Calendar.MONDAY);
    }

    public void setWeekStartWithSaturday() {
        setWeekStart(Calendar.SATURDAY);
    }

    private void setWeekStart(int day) {
        weekStart = day;
        refreshWeekDays();
    }

    public void refreshWeekDays() {
        invalidate();
    }

    /** The height of a week row in dp. */
    public void setCalendarItemHeight(int dp) {
        // This converts dp to pixels. For example, 46 dp at density 2 gives 92 px per row.
        itemHeight = dp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    private void select(boolean isClick) {
        invalidate();
        if (listener != null) {
            listener.onCalendarSelect(getSelectedCalendar(), isClick);
        }
    }

    /** The date in the grid's first cell, in the week that holds the 1st of the shown month. */
    private Calendar firstCell() {
        Calendar first = (Calendar) selected.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The step back is the number of days between the week start and the 1st. With weekStart
        // Monday (2) and the 1st on a Wednesday (4), (4 - 2 + 7) % 7 = 2, so the grid starts two
        // days earlier, on Monday.
        first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7));
        return first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Six week rows plus a header of 0.6 row give itemHeight × 6.6 as the wanted height.
        setMeasuredDimension(width, resolveSize((int) (itemHeight * 6.6f), heightMeasureSpec));
    }

    private float headerHeight() {
        // This equals height − 6 × height / 6.6, which is 0.6 of a row.
        return getHeight() - rowHeight() * 6;
    }

    private float rowHeight() {
        return getHeight() / 6.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, rowHeight = rowHeight(), header = headerHeight();
        paint.setTextSize(Math.min(cellWidth, rowHeight) * 0.36f);
        // getShortWeekdays is indexed 1 to 7 from Sunday, like Calendar.DAY_OF_WEEK. With
        // weekStart Monday (2), i = 0 picks index 2 and i = 6 wraps to index 1, Sunday.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        paint.setColor(OTHER_MONTH);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(names[(weekStart - 1 + i) % 7 + 1], (i + 0.5f) * cellWidth, header * 0.7f, paint);
        }
        Calendar day = firstCell();
        // Comparing date keys ignores the time of day that each Calendar carries.
        String today = CalendarDay.of(Calendar.getInstance()).toString(), chosen = getSelectedCalendar().toString();
        // 42 cells are always six full weeks, with days of the neighbouring months filling both
        // ends.
        for (int cell = 0; cell < 42; cell++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            float x = (cell % 7 + 0.5f) * cellWidth, y = header + (cell / 7 + 0.5f) * rowHeight;
            String key = CalendarDay.of(day).toString();
            if (key.equals(chosen)) {
                paint.setColor(ACCENT);
                canvas.drawCircle(x, y, Math.min(cellWidth, rowHeight) * 0.4f, paint);
            }
            boolean inMonth = day.get(Calendar.MONTH) == selected.get(Calendar.MONTH);
            // The colour priority is: the selected day in white on its circle, then today in the
            // accent colour, then the shown month's days, then neighbouring days in grey.
            paint.setColor(key.equals(chosen) ? 0xFFFFFFFF : key.equals(today) ? ACCENT : inMonth ? TEXT : OTHER_MONTH);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x, y + paint.getTextSize() / 3, paint);
            if (marked.contains(key)) {
                paint.setColor(key.equals(chosen) ? 0xFFFFFFFF : ACCENT);
                canvas.drawCircle(x, y + rowHeight * 0.28f, rowHeight * 0.05f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() > headerHeight()
                && Math.abs(event.getX() - downX) < getWidth() / 7f && Math.abs(event.getY() - downY) < rowHeight()) {
            // The clamps keep a touch on the right or bottom edge inside column 6 or row 5.
            int column = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
            int row = Math.min(5, (int) ((event.getY() - headerHeight()) / rowHeight()));
            Calendar day = firstCell();
            day.add(Calendar.DAY_OF_MONTH, row * 7 + column);
            // Tapping a neighbouring month's day moves selected there, so the grid switches to
            // that month.
            selected.setTimeInMillis(day.getTimeInMillis());
            select(true);
        }
        // Returning true keeps ACTION_UP coming after the ACTION_DOWN.
        return true;
    }
}

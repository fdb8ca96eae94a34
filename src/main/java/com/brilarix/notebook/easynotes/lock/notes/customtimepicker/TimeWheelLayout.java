/*
 * Lays out three NumberPicker wheels in a row. Any value change the user makes on a wheel runs
 * notifyTime, which reads the current values back from the wheels and passes them to whichever
 * listeners are set. The wheels themselves hold hour, minute and AM/PM; only the second lives in a
 * field. The constructor must create the wheels before setting the current time.
 * NumberPicker.setValue does not fire the value-change listener, so the setters and constructor
 * never notify.
 */
package com.brilarix.notebook.easynotes.lock.notes.customtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A 12-hour time picker: hour (1 to 12), minute and AM/PM wheels side by side, starting at the
 * current time. Seconds have no wheel; a second that is set is kept and reported unchanged.
 */
public class TimeWheelLayout extends LinearLayout {

    /**
     * Gets the AM flag first, then hour 1 to 12, minute and the stored second, an argument order
     * different from OnTimeMeridiemSelectedListener.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(boolean isAnteMeridiem, int hour, int minute, int second);
    }

    /**
     * meridiemWheel holds 0 for AM and 1 for PM, the same encoding as Calendar.AM and Calendar.PM.
     */
    private final NumberPicker hourWheel, minuteWheel, meridiemWheel;
    /**
     * Starts at 0 and changes only through setSelectedSecond; no wheel reads or writes it.
     */
    private int second;
    private OnTimeSelectedListener onTimeSelectedListener;
    private OnTimeMeridiemSelectedListener onTimeMeridiemSelectedListener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = wheel(1, 12, null);
        minuteWheel = wheel(0, 59, null);
        // Pads minutes to two digits, so 5 shows as "05".
        minuteWheel.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        // Labels follow the default locale, with index 0 the AM text and index 1 the PM text,
        // matching the 0 and 1 values.
        meridiemWheel = wheel(0, 1, new DateFormatSymbols().getAmPmStrings());
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs 0 to 23 and is folded to 1 to 12; at 15:07 the wheels show 3, 07 and
        // PM.
        setSelectedHour(now.get(Calendar.HOUR_OF_DAY));
        setSelectedMinute(now.get(Calendar.MINUTE));
        setSelectedAnterMeridiem(now.get(Calendar.AM_PM) == Calendar.AM);
    }

    /**
     * A null labels array keeps plain numbers. Width 0 with weight 1 splits the row equally, and
     * call order places the wheels hour, minute, meridiem from left to right.
     */
    private NumberPicker wheel(int min, int max, String[] labels) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> notifyTime());
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Each listener that is set gets the same values; a null listener is skipped.
     */
    private void notifyTime() {
        if (onTimeSelectedListener != null) {
            onTimeSelectedListener.onTimeSelected(isAnteMeridiem(), getSelectedHour(), getSelectedMinute(), second);
        }
        if (onTimeMeridiemSelectedListener != null) {
            onTimeMeridiemSelectedListener.onTimeSelected(getSelectedHour(), getSelectedMinute(), isAnteMeridiem());
        }
    }

    /** Takes a 12- or 24-hour value; 0 and 12 show as 12, 15 as 3. The AM/PM wheel is set apart. */
    public void setSelectedHour(int hour) {
        hourWheel.setValue(hour % 12 == 0 ? 12 : hour % 12);
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public void setSelectedMinute(int minute) {
        minuteWheel.setValue(minute);
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    /**
     * The value is not range-checked, and setting it notifies no listener.
     */
    public void setSelectedSecond(int second) {
        this.second = second;
    }

    public int getSelectedSecond() {
        return second;
    }

    /**
     * true selects 0 (AM) and false selects 1 (PM); the hour wheel is left as it is.
     */
    public void setSelectedAnterMeridiem(boolean anteMeridiem) {
        meridiemWheel.setValue(anteMeridiem ? 0 : 1);
    }

    public boolean isAnteMeridiem() {
        return meridiemWheel.getValue() == 0;
    }

    /**
     * Always false, because the hour wheel only spans 1 to 12.
     */
    public boolean is24Hour() {
        return false;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        onTimeSelectedListener = listener;
    }

    public void setOnTimeMeridiemSelectedListener(OnTimeMeridiemSelectedListener listener) {
        onTimeMeridiemSelectedListener = listener;
    }
}

package com.brilarix.notebook.easynotes.lock.notes.customtimepicker;

/**
 * Told the wheels' time after each change: hour 1 to 12, minute, and whether it is before noon.
 */
public interface OnTimeMeridiemSelectedListener {
    void onTimeSelected(int hour, int minute, boolean isAnteMeridiem);
}

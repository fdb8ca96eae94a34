package com.brilarix.notebook.easynotes.lock.notes.customcalendarview;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date on the month grid: year, month 1 to 12, day of month. toString gives "yyyyMMdd", the key
 * of the marked dates.
 */
public class CalendarDay {
    private int year, month, day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Midnight of this date in the default time zone. */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    static CalendarDay of(Calendar calendar) {
        CalendarDay day = new CalendarDay();
        day.year = calendar.get(Calendar.YEAR);
        day.month = calendar.get(Calendar.MONTH) + 1;
        day.day = calendar.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}

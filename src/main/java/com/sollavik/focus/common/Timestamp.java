/*
 * Wraps a Date and converts it to and from the fixed text form yyyyMMddHHmmss.SSS, with ordering
 * by instant and an age check. The string constructors read the fields by position, optionally in
 * a given time zone, while toString and the format methods write in the default zone.
 */
package com.sollavik.focus.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Timestamp implements Comparable {

    private final Date date;

    public Timestamp() {
        date = Calendar.getInstance().getTime();
    }

    /**
     * The zone does not change the instant captured, only the calendar used to read it.
     */
    public Timestamp(TimeZone tz) {
        date = Calendar.getInstance(tz).getTime();
    }

    public Timestamp(Date aDate) {
        date = aDate;
    }

    public Timestamp(String timestamp) {
        Calendar cal = Calendar.getInstance();

        try {
            // Positions: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11 minute, 12-13 second and
            // 15-17 milliseconds; position 14, the separator, is not checked.
            int year = Integer.parseInt(timestamp.substring(0, 4));
            int month = Integer.parseInt(timestamp.substring(4, 6)) - 1; // Calendar months are 0-11
            int dayOfMonth = Integer.parseInt(timestamp.substring(6, 8));
            int hourOfDay = Integer.parseInt(timestamp.substring(8, 10));
            int minute = Integer.parseInt(timestamp.substring(10, 12));
            int second = Integer.parseInt(timestamp.substring(12, 14));
            int millisecond = Integer.parseInt(timestamp.substring(15, 18));

            // Clears every field so nothing from the current time survives; the millisecond set
            // first is kept because the six-argument set call does not touch it.
            cal.clear();

            cal.set(Calendar.MILLISECOND, millisecond);

            cal.set(year, month, dayOfMonth, hourOfDay, minute, second);

        } catch (Exception e) {
            // Short input or non-digits surface as an IllegalArgumentException that carries the
            // original message.
            throw new IllegalArgumentException(e.getMessage());
        }

        date = cal.getTime();
    }

    public Timestamp(String timestamp, TimeZone tz) {
        // Parses the same way as the default-zone constructor, but the fields are read as wall
        // time in tz.
        Calendar cal = Calendar.getInstance(tz);

        try {
            int year = Integer.parseInt(timestamp.substring(0, 4));
            int month = Integer.parseInt(timestamp.substring(4, 6)) - 1; // Calendar months are 0-11
            int dayOfMonth = Integer.parseInt(timestamp.substring(6, 8));
            int hourOfDay = Integer.parseInt(timestamp.substring(8, 10));
            int minute = Integer.parseInt(timestamp.substring(10, 12));
            int second = Integer.parseInt(timestamp.substring(12, 14));
            int millisecond = Integer.parseInt(timestamp.substring(15, 18));

            cal.clear();

            cal.set(Calendar.MILLISECOND, millisecond);

            cal.set(year, month, dayOfMonth, hourOfDay, minute, second);

        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        date = cal.getTime();
    }

    public int compareTimestamp(Timestamp time) {

        return date.compareTo(time.getDate());
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return (new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(date));
    }

    public String formatDateTime() {
        return (DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)).format(date);
    }

    public String formatLocalizedDateTime() {
        return (DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, AppContext.getLocale()))
                .format(date);
    }

    public boolean isOlderThan(int units, TimeUnit timeUnit) {
        return isOlderThan(date, units, timeUnit);
    }

    public static boolean isOlderThan(Date date, int units, TimeUnit timeUnit) {
        Date now = new Timestamp().getDate();
        long delta = now.getTime() - date.getTime();
        // The boundary is inclusive: with 5 MINUTES the offset is 300000 ms, and a date exactly
        // 300000 ms old counts as older; a future date gives a negative delta and so false for
        // positive units.
        long offset = TimeUnit.MILLISECONDS.convert(units, timeUnit);
        if (delta >= offset) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a Timestamp throws ClassCastException.
        return compareTimestamp((Timestamp) o);
    }
}

/*
 * Static date helpers: format a date-time with a pattern, attach the system default zone, move a
 * date-time to the first or last instant of its day, and count the Monday-to-Friday dates in an
 * inclusive range.
 */
package com.fs.ps.app.common.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class DateUtils {

    /**
     * A new formatter is built from the pattern on each call, and an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String toString(LocalDateTime dateTime, String pattern) {
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    // The text that the queries compare with their DATETIME columns
    public static String toStringDateTime(LocalDateTime dateTime) {
        return toString(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public static ZonedDateTime toDateTime(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault());
    }

    public static LocalDateTime dayStart(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atStartOfDay();
    }

    public static LocalDateTime dayEnd(LocalDateTime dateTime) {
        // LocalTime.MAX is 23:59:59.999999999, so the end of the day keeps full nanosecond
        // precision.
        return dateTime.toLocalDate().atTime(LocalTime.MAX);
    }

    // Monday to Friday dates from start to end, both included
    public static int getWorkingDaysBetweenTwoDates(ZonedDateTime start, ZonedDateTime end) {
        // datesUntil excludes its bound, so one day is added to include end. Monday to the
        // following Monday gives 6. An end more than a day before start makes datesUntil throw.
        return (int) start.toLocalDate().datesUntil(end.toLocalDate().plusDays(1))
                .map(LocalDate::getDayOfWeek)
                .filter(day -> day != DayOfWeek.SATURDAY && day != DayOfWeek.SUNDAY)
                .count();
    }
}

/*
 * Works out daylight saving facts for the default time zone, or for an injected calendar and zone:
 * the base offset, the DST shift, and the start and end instants of DST in a year counted from
 * now. dstRange pairs startOfDst and endOfDst. Each walks a Date forward, first by days and then
 * by hours, asking the zone whether DST applies. Several helpers reset the shared calendar field,
 * so calls on one instance share its state.
 */
package app.protocol;

import device.model.TimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class DstCalculator {
    private final Calendar calendar;
    private final TimeZone timeZone;

    DstCalculator() {
        calendar = Calendar.getInstance();
        timeZone = calendar.getTimeZone();
    }

    // Walks forward from October 1st, first by days and then by hours, until daylight saving time has ended.
    private long endOfDst(int year) {
        // A zone without DST gives 0 here, so dstRange then spans 0 to 0.
        if (timeZone.getDSTSavings() == 0) {
            return 0;
        }
        final Date date = new Date();
        // The year is an offset applied with Calendar.roll, not an absolute year: 0 keeps the
        // current year and 1 moves to the next.
        rollYear(date, year);
        setFirstOfMonth(date, Calendar.OCTOBER);
        setEndOfDay(date);
        while (timeZone.inDaylightTime(date)) {
            add(date, TimeUnit.DAYS, 1);
        }
        // The day loop stopped at the first day whose 23:59:59 is outside DST, but that day's
        // midnight can still be in DST, so the hourly walk from midnight lands on the first
        // whole-hour step after the switch.
        setStartOfDay(date);
        while (timeZone.inDaylightTime(date)) {
            add(date, TimeUnit.HOURS, 1);
        }
        return date.getTime();
    }

    // Walks forward from March 1st, first by days and then by hours, until daylight saving time has begun.
    private long startOfDst(int year) {
        if (timeZone.getDSTSavings() == 0) {
            return 0;
        }
        final Date date = new Date();
        rollYear(date, year);
        setFirstOfMonth(date, Calendar.MARCH);
        setEndOfDay(date);
        while (!timeZone.inDaylightTime(date)) {
            add(date, TimeUnit.DAYS, 1);
        }
        // The day before ended outside DST, so walking hourly from its midnight reaches the switch
        // instead of starting after it.
        subtract(date, TimeUnit.DAYS, 1);
        setStartOfDay(date);
        while (!timeZone.inDaylightTime(date)) {
            add(date, TimeUnit.HOURS, 1);
        }
        return date.getTime();
    }

    private void subtract(Date date, TimeUnit unit, int count) {
        date.setTime(date.getTime() - unit.toMillis(count));
    }

    private void add(Date date, TimeUnit unit, int count) {
        date.setTime(date.getTime() + unit.toMillis(count));
    }

    private void rollYear(Date date, int year) {
        calendar.setTimeInMillis(date.getTime());
        calendar.roll(Calendar.YEAR, year);
        date.setTime(calendar.getTimeInMillis());
    }

    private void setEndOfDay(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
    }

    private void setStartOfDay(Date date) {
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
    }

    private void setFirstOfMonth(Date date, Integer i) {
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.MONTH, i);
        calendar.set(Calendar.DATE, 1);
        date.setTime(calendar.getTimeInMillis());
    }

    long dstSavings(TimeUnit unit) {
        return unit.convert(timeZone.getDSTSavings(), TimeUnit.MILLISECONDS);
    }

    TimeRange dstRange(int year) {
        return new TimeRange(startOfDst(year), endOfDst(year), TimeUnit.MILLISECONDS);
    }

    /**
     * ZONE_OFFSET excludes the DST shift; a zone at UTC+1 gives 3600 when asked in seconds.
     */
    long zoneOffset(TimeUnit unit) {
        return unit.convert(calendar.get(Calendar.ZONE_OFFSET), TimeUnit.MILLISECONDS);
    }

    DstCalculator(Calendar calendar, TimeZone timeZone) {
        this.calendar = calendar;
        this.timeZone = timeZone;
    }
}

/*
 * Carries a base offset, a shift and three DST time ranges; start, end and unit are always held in
 * seconds.
 */
package app.protocol;

import device.model.TimeRange;
import de.ixnora.android.device.annotation.DomAction;

import java.util.concurrent.TimeUnit;

@DomAction
public final class TimeRangeAction {
    private TimeRange first;
    private TimeRange second;
    private TimeRange third;
    private int start;
    private int end;
    private TimeUnit unit;

    public TimeRangeAction(
            int start, int end, TimeUnit currentUnit,
            TimeRange first, TimeRange second, TimeRange third) {
        // Start and end are stored in seconds, and so is unit; 2 hours becomes 7200, and the int
        // cast truncates.
        final TimeUnit defaultUnit = TimeUnit.SECONDS;
        this.start = (int) defaultUnit.convert(start, currentUnit);
        this.end = (int) defaultUnit.convert(end, currentUnit);
        unit = defaultUnit;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public TimeRange getFirst() {
        return first;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public TimeRange getSecond() {
        return second;
    }

    public TimeRange getThird() {
        return third;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * With no arguments the values come from the default time zone: start is the zone offset, end
     * is the DST shift, and the three ranges cover DST in the current year and the next two. With
     * UTC+1 and a one-hour shift, start is 3600 and end is 3600.
     */
    public TimeRangeAction() {
        unit = TimeUnit.SECONDS;
        final DstCalculator calculator = new DstCalculator();
        start = (int) calculator.zoneOffset(unit);
        end = (int) calculator.dstSavings(unit);
        first = calculator.dstRange(0);
        second = calculator.dstRange(1);
        third = calculator.dstRange(2);
    }
}

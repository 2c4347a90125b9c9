/*
 * Converts between milliseconds and counts of five-minute units, clamped to the range 1 to
 * 0xffffff.
 */
package support.util;

import java.util.concurrent.TimeUnit;

public class TimeUnits {

  static final int MINUTES_PER_UNIT = 5;

  static final int MIN_UNITS = 0x000001;

  static final int MAX_UNITS = 0xffffff;

  public static long unitsToMillis(int units) {
    return TimeUnit.MINUTES.toMillis(units * MINUTES_PER_UNIT);
  }

  public static int millisToUnits(long millis, boolean roundDown) {
    long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
    // Whole minutes are taken first, so 12 min 59 s becomes 12 min. That gives 2 units when
    // rounding down or 3 when rounding up.
    double units = roundDown ? Math.floor(minutes / ((double) MINUTES_PER_UNIT)) : Math.ceil(minutes / ((double) MINUTES_PER_UNIT));
    // Clamping turns a result of 0 into 1 and caps very large values.
    return (int) Math.min(Math.max(units, MIN_UNITS), MAX_UNITS);
  }

}

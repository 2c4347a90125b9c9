/*
 * Start and end instants fixed at construction, plus a mutable duration and an entry list that
 * defaults to an immutable empty list. equals and hashCode cover all four fields, so changing
 * duration or entries changes equality and the hash.
 */
package app.protocol;

import device.model.DeviceInfo;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Collections;
import java.util.List;

@DomAction
public class TimeRange {
    public static final int MAX_ENTRIES = 12;

    public final long start;
    public final long end;
    public long duration;

    public List<DeviceInfo> entries = Collections.emptyList();

    public TimeRange(long begin, long to) {
        this.start = begin;
        this.end = to;
    }

    @Override public boolean equals(final Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final TimeRange timeRange = (TimeRange) other;

        if (start != timeRange.start) return false;
        if (end != timeRange.end) return false;
        if (duration != timeRange.duration) return false;
        return (entries != null ? entries.equals(timeRange.entries) : timeRange.entries == null);
    }

    @Override public int hashCode() {
        // Each long is folded to an int by XORing its high 32 bits into its low 32, then combined
        // with the usual multiplier of 31.
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (entries != null ? entries.hashCode() : 0);
        return result;
    }
}

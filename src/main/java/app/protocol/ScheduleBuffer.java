/*
 * Writes day, minute and hour in place into the caller's byte array at offsets 0, 1 and 5, so the
 * array needs at least six bytes.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ScheduleBuffer {
    private static final int HOUR_INDEX = 5;
    private static final int DAY_INDEX = 0;
    private static final int MINUTE_INDEX = 1;
    private static final int SECOND_INDEX = 0;

    private byte[] bytes = null;

    public ScheduleBuffer(byte[] byteArray) {
        this.bytes = byteArray;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setHour(int hour) {
        // The cast keeps only the low eight bits: 300 is stored as 44.
        this.bytes[HOUR_INDEX] = (byte)hour;
    }

    public void setMinute(int minute) {
        this.bytes[MINUTE_INDEX] = (byte)minute;
    }

    public void setDay(int day) {
        this.bytes[DAY_INDEX] = (byte)day;
    }

    /**
     * Only these three bytes are zeroed; the rest of the array is left untouched.
     */
    public void clear() {
        bytes[HOUR_INDEX] = 0;
        bytes[DAY_INDEX] = 0;
        bytes[MINUTE_INDEX] = 0;
    }
}

/*
 * Packs working time, timeout and three time slots into a 32-byte RTC payload made of eight
 * little-endian second counts.
 */
package device.frame;

import device.model.TimeRange;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class WriteRtcTimeRequest extends RequestFrame {
    public WriteRtcTimeRequest(
            int workingTime,
            int timeout,
            TimeUnit timeUnit,
            TimeRange timeSlot0,
            TimeRange timeSlot1,
            TimeRange timeSlot2) {
        // The working time and timeout are converted with the caller's unit. For example, 2
        // MINUTES becomes 120 seconds and is sent as 78 00 00 00. The long result is narrowed to
        // int, and the slot bounds are read directly in seconds.
        super(Command.WRITE_RTC_TIME,
                ByteBuffer.allocate(32)
                        .putInt(Integer.reverseBytes((int) timeUnit.toSeconds(workingTime)))
                        .putInt(Integer.reverseBytes((int) timeUnit.toSeconds(timeout)))
                        .putInt(Integer.reverseBytes(timeSlot0.getStartValue(TimeUnit.SECONDS)))
                        .putInt(Integer.reverseBytes(timeSlot0.getEndValue(TimeUnit.SECONDS)))
                        .putInt(Integer.reverseBytes(timeSlot1.getStartValue(TimeUnit.SECONDS)))
                        .putInt(Integer.reverseBytes(timeSlot1.getEndValue(TimeUnit.SECONDS)))
                        .putInt(Integer.reverseBytes(timeSlot2.getStartValue(TimeUnit.SECONDS)))
                        .putInt(Integer.reverseBytes(timeSlot2.getEndValue(TimeUnit.SECONDS)))
                        .array());
    }
}

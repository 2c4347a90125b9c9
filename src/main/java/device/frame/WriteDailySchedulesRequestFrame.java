/*
 * Packs up to 14 daily schedule entries into a WRITE_DAILY_SCHEDULES payload made of a count byte
 * followed by each entry's bytes.
 */
package device.frame;

import device.frame.entry.TokenEntry;

import java.nio.ByteBuffer;
import java.util.List;

public class WriteDailySchedulesRequestFrame extends RequestFrame {

    public static final int MAX_DAILY_SCHEDULES = 14;

    public WriteDailySchedulesRequestFrame(final List<TokenEntry> dailySchedules) {
        super(Command.WRITE_DAILY_SCHEDULES);

        // Null and oversized lists are rejected before any buffer is allocated.
        if (dailySchedules == null) {
            throw new IllegalArgumentException("daily schedules cannot be null");
        }

        if (dailySchedules.size() > MAX_DAILY_SCHEDULES) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_DAILY_SCHEDULES
                    + " daily schedules in one frame, you are trying " + dailySchedules.size());
        }

        // The buffer allows 13 bytes per entry; for example, 3 schedules give a 40-byte buffer. A
        // longer entry throws BufferOverflowException, and shorter ones leave zeros at the end.
        final ByteBuffer buffer = ByteBuffer.allocate(dailySchedules.size() * 13 + 1);

        buffer.put((byte) dailySchedules.size());

        for (TokenEntry dailySchedule : dailySchedules) {
            buffer.put(dailySchedule.readBytes());
        }

        parse(buffer.array());
    }
}

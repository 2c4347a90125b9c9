/*
 * Packs up to 16 weekly schedule entries into a WRITE_WEEKLY_SCHEDULES payload made of a count
 * byte followed by each entry's bytes.
 */
package device.frame;

import device.frame.entry.DataBlockEntry;

import java.nio.ByteBuffer;
import java.util.List;

public class WriteWeeklySchedulesRequestFrame extends RequestFrame {

    public static final int MAX_WEEKLY_SCHEDULES = 16;

    public WriteWeeklySchedulesRequestFrame(final List<DataBlockEntry> weeklySchedules) {
        super(Command.WRITE_WEEKLY_SCHEDULES);

        if (weeklySchedules == null) {
            throw new IllegalArgumentException("weekly schedules cannot be null");
        }

        if (weeklySchedules.size() > MAX_WEEKLY_SCHEDULES) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_WEEKLY_SCHEDULES
                    + " weekly schedules in one frame, you are trying " + weeklySchedules.size());
        }

        // The buffer allows 11 bytes per entry; for example, 2 schedules give a 23-byte buffer. A
        // longer entry throws BufferOverflowException.
        final ByteBuffer buffer = ByteBuffer.allocate(weeklySchedules.size() * 11 + 1);

        // The size check above keeps the count at 16 or below, so the byte cast never wraps.
        buffer.put((byte) weeklySchedules.size());

        for (DataBlockEntry weeklySchedule : weeklySchedules) {
            buffer.put(weeklySchedule.readBytes());
        }

        parse(buffer.array());
    }
}

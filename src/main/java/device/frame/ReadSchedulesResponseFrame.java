/*
 * Reads a schedules response header: first and last event counts, a sequence number and an entry
 * count. getEntries then cuts the payload into 14-byte StatusEntry records starting at offset 15.
 */
package device.frame;

import app.crypto.ByteUtils;
import device.frame.entry.StatusEntry;

import java.util.ArrayList;
import java.util.List;

public class ReadSchedulesResponseFrame extends ResponseFrame {

    public static final int MAX_ENTRIES = 12;

    long firstEvent;

    long lastEvent;

    short sequence;

    int entryCount;


    @Override
    public void parse(byte[] data) {
        super.parse(data);
        firstEvent = ByteUtils.readUInt32(data, 1);
        lastEvent = ByteUtils.readUInt32(data, 5);
        // The sequence is little-endian, with byte 9 as the low byte and byte 10 as the high byte;
        // for example, 0x34, 0x12 gives 0x1234.
        sequence = (short)((data[10]&0xff)<<8 | (data[9]&0xff));
        entryCount = ByteUtils.readUInt16(data, 11);
    }

    public short getSequence() {
        return sequence;
    }

    public List<StatusEntry> getEntries() {
        final List<StatusEntry> entries = new ArrayList<StatusEntry>();
        final int payloadLength = getPayload().length;
        // The loop stops at entryCount or when the next 14-byte record would run past the payload.
        // For example, a 50-byte payload yields at most two entries (15-28 and 29-42), because a
        // third would end at 57.
        for (int i = 0; i < entryCount && i*14 + 15 + 14 <= payloadLength; i++) {
            byte[] arr = new byte[14];
            System.arraycopy(getPayload(), i*14 + 15, arr, 0, 14);
            final StatusEntry entry = new StatusEntry();
            entry.parse(arr);
            entries.add(entry);
        }
        return entries;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public long getLastEvent() {
        return lastEvent;
    }

    public long getFirstEvent() {
        return firstEvent;
    }
}

/*
 * Describes one device event record, with two factories that both create an EventRecord, from
 * explicit values or from a StatusEntry.
 */
package device.model;

import device.frame.entry.StatusEntry;

public abstract class DeviceInfo {
    public abstract long getDateTime();

    public abstract int getCode();

    public abstract int getInfo();

    /**
     * Puts code above the low byte and info in it, e.g. code 0x12 and info 0x03 give 0x1203
     * (4611); an info above 255 overlaps the code bits.
     */
    public int getCompositeCode() {
        return (getCode() << 8) | getInfo();
    }

    public abstract long getNumber();

    public abstract Byte getTransponderType();

    public abstract byte[] getTransponderId();

    public static DeviceInfo create(long number,
                                    int code,
                                    int info,
                                    long dateTime,
                                    Byte transponderType,
                                    byte[] transponderId) {
        return new EventRecord(
                number,
                code,
                info,
                dateTime,
                transponderType,
                transponderId);
    }

    /**
     * The type becomes 0..255; only the top three subtype bits are kept as 0..7, e.g. 0xA5 gives
     * 5. The counter fills the dateTime argument.
     */
    public static DeviceInfo fromStatusEntry(long number, StatusEntry entry) {
        return new EventRecord(
                number,
                entry.getType() & 0xFF,
                (entry.getSubtype() & 0xE0) >> 5,
                entry.getCounter(),
                entry.getFlags(),
                entry.getData());
    }
}

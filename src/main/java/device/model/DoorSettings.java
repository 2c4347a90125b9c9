/*
 * Converts a door configuration to and from a fixed byte layout. The layout is: a 3-byte header, a
 * 16-byte transponder key, two flag bytes, a 6-byte MAC, then a 38-byte block of unlock delay,
 * sixteen door-id shorts, close delay, mode and sub-mode, ending at byte 65. An extended form adds
 * three 38-byte schedules, for 179 bytes in total. parse reads a received payload, the public
 * constructor builds one from values, and toBytes writes the layout back using hasExtended to
 * choose the length.
 */
package device.model;

import app.crypto.ByteUtils;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DoorSettings {
    /* 3 Bytes Header */
    private byte[] header;
    private byte[] transponderKey;
    private byte flags1;
    private byte flags2;
    private byte[] macAddress;

    /* First block 38 bytes */
    private short unlockDelay;
    private short[] doorId;
    private short closeDelay;
    private byte mode;
    private byte subMode;

    /* Second block */
    private byte[] schedule1;
    /* Third block*/
    private byte[] schedule2;
    /* Fourth block */
    private byte[] schedule3;


    /**
     * Byte offsets within the payload. The three schedules start 38 bytes apart: 65, 103, 141,
     * with the end at 179.
     */
    private static final int CLOSE_DELAY_OFFSET = 61;
    private static final int MODE_OFFSET = 63;
    private static final int SUB_MODE_OFFSET = 64;
    private static final int SCHEDULE1_OFFSET = 65;
    private static final int SCHEDULE2_OFFSET = 103;
    private static final int SCHEDULE3_OFFSET = 141;
    private static final int SCHEDULE3_END_OFFSET = 179;

    /**
     * 65 equals 27 bytes of header, key, flags and MAC plus the 38-byte first block; 179 equals 65
     * plus three 38-byte schedules.
     */
    private static final int BASE_LENGTH = 65;
    private static final int EXTENDED_LENGTH = 179;

    private static final int SCHEDULE_LENGTH = 38;
    private static final int MAC_LENGTH = 6;
    private static final int DOOR_ID_LENGTH = 16;


    private static final int FLAGS_DEFAULT = 0;
    private static final int HEADER_LENGTH = 3;
    private static final int FLAGS1_OFFSET = 19;
    private static final int FLAGS2_OFFSET = 20;
    private static final int MAC_OFFSET = 21;
    private static final int UNLOCK_DELAY_OFFSET = 27;

    private static final int DOOR_ID_OFFSET = 29;

    /**
     * Chooses between the 65-byte and the 179-byte encoding in getLength and toBytes.
     */
    private boolean hasExtended;

    public DoorSettings(
            byte[] header,
            byte[] transponderKey,
            short closeDelay,
            short unlockDelay,
            short[] doorId,
            byte mode,
            byte subMode,
            byte[] schedule1,
            byte[] schedule2,
            byte[] schedule3,
            boolean hasExtended
    ) {
        // The door-id array must hold exactly sixteen entries, since encodeBlock writes one short
        // for each entry into a fixed 38-byte block.
        if (doorId.length != DOOR_ID_LENGTH) {
            throw new IllegalArgumentException("doorId length should be " + DOOR_ID_LENGTH);
        }
        // header and transponderKey are not length-checked. toBytes writes them one after another,
        // so a 20-byte key overflows the buffer, and a shorter one shifts every later field.
        this.header = header;
        this.transponderKey = transponderKey;
        // A constructed object always starts with both flags at zero and an all-zero MAC. Only
        // parse fills these from data.
        this.flags1 = FLAGS_DEFAULT;
        this.flags2 = FLAGS_DEFAULT;
        this.macAddress = new byte[MAC_LENGTH];
        this.unlockDelay = unlockDelay;
        this.doorId = doorId;
        this.closeDelay = closeDelay;
        this.mode = mode;
        this.subMode = subMode;
        // A null or empty schedule becomes 38 zero bytes; any other array is kept as given.
        this.schedule1 = schedule1 == null || schedule1.length <= 0 ? new byte[SCHEDULE_LENGTH] : schedule1;
        this.schedule2 = schedule2 == null || schedule2.length <= 0 ? new byte[SCHEDULE_LENGTH] : schedule2;
        this.schedule3 = schedule3 == null || schedule3.length <= 0 ? new byte[SCHEDULE_LENGTH] : schedule3;
        this.hasExtended = hasExtended;
    }

    private DoorSettings() {

    }

    /**
     * The payload must be at least 65 bytes long, or reading subMode at index 64 throws. Schedules
     * are set only when the payload reaches past their start. Arrays.copyOfRange pads with zeros
     * past the end, so a 70-byte payload yields a schedule1 of five real bytes followed by 33
     * zeros.
     */
    public static DoorSettings parse(final byte[] payload) {
        final DoorSettings doorSettings = new DoorSettings();
        doorSettings.header = Arrays.copyOfRange(payload, 0, HEADER_LENGTH);
        doorSettings.transponderKey = Arrays.copyOfRange(payload, HEADER_LENGTH, FLAGS1_OFFSET);
        doorSettings.flags1 = payload[FLAGS1_OFFSET];
        doorSettings.flags2 = payload[FLAGS2_OFFSET];
        doorSettings.macAddress = Arrays.copyOfRange(payload, MAC_OFFSET, UNLOCK_DELAY_OFFSET);
        doorSettings.unlockDelay = ByteUtils.readShort(payload, UNLOCK_DELAY_OFFSET);
        doorSettings.doorId = new short[DOOR_ID_LENGTH];

        // Door ids are sixteen consecutive shorts, starting at offset 29 and advancing by 2 each
        // time, which ends at offset 60.
        for (int i = 0; i < DOOR_ID_LENGTH; i++) {
            doorSettings.doorId[i] = ByteUtils.readShort(payload, DOOR_ID_OFFSET + i * 2);
        }

        doorSettings.closeDelay = ByteUtils.readShort(payload, CLOSE_DELAY_OFFSET);
        doorSettings.mode = payload[MODE_OFFSET];
        doorSettings.subMode = payload[SUB_MODE_OFFSET];

        if (payload.length > SCHEDULE1_OFFSET) {
            doorSettings.hasExtended = true;
            doorSettings.schedule1 = Arrays.copyOfRange(payload, SCHEDULE1_OFFSET, SCHEDULE2_OFFSET);
        }

        if (payload.length > SCHEDULE2_OFFSET) {
            doorSettings.schedule2 = Arrays.copyOfRange(payload, SCHEDULE2_OFFSET, SCHEDULE3_OFFSET);
        }
        if (payload.length > SCHEDULE3_OFFSET) {
            doorSettings.schedule3 = Arrays.copyOfRange(payload, SCHEDULE3_OFFSET, SCHEDULE3_END_OFFSET);
        }
        return doorSettings;
    }

    /**
     * Applies the same rule as parse, so a payload of 66 or more bytes reports 179 and one of 65
     * bytes reports 65.
     */
    public static int lengthFor(byte[] payload) {
        return payload.length > SCHEDULE1_OFFSET ? EXTENDED_LENGTH : BASE_LENGTH;
    }

    private byte[] encodeBlock() {
        final ByteBuffer buffer = ByteBuffer.allocate(SCHEDULE_LENGTH);

        // reverseShort is applied before each putShort. ByteBuffer writes big-endian by default,
        // so the byte order on the wire depends on reverseShort and must match what
        // ByteUtils.readShort reads in parse.
        buffer.putShort(ByteUtils.reverseShort(unlockDelay));
        for (final short id: doorId) {
            buffer.putShort(ByteUtils.reverseShort(id));
        }

        buffer.putShort(ByteUtils.reverseShort(closeDelay));
        buffer.put(mode);
        buffer.put(subMode);
        return buffer.array();
    }

    public int getLength() {
        return hasExtended ? EXTENDED_LENGTH : BASE_LENGTH;
    }

    /**
     * Writes the fields in the same order parse reads them. The buffer is sized by getLength, so
     * the schedules are appended only when hasExtended is set.
     */
    public byte[] toBytes() {
        final ByteBuffer buffer = ByteBuffer.allocate(getLength());
        buffer.put(header)
                .put(transponderKey)
                .put(flags1)
                .put(flags2)
                .put(macAddress);
        buffer.put(encodeBlock());

        if (hasExtended) {
            buffer.put(schedule1);
            buffer.put(schedule2);
            buffer.put(schedule3);
        }

        return buffer.array();
    }

}

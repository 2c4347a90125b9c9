/*
 * Builds a request for a window of stored permissions, given how many to read and from which
 * position.
 */
package device.frame;

import java.nio.ByteBuffer;

public class ReadPermissionsRequest extends RequestFrame {
    private final short count;
    private final short offset;

    public ReadPermissionsRequest(short count, short offset) {
        super(Command.READ_PERMISSIONS);
        this.count = count;
        this.offset = offset;

        // Three bytes: the count narrowed to one byte, then the offset. reverseBytes plus
        // ByteBuffer's big-endian order puts the offset low byte first, so offset 0x0102 becomes
        // 02 01.
        ByteBuffer payload = ByteBuffer.allocate(3);
        payload.put((byte) count);
        payload.putShort(Short.reverseBytes(offset));
        // This runs after super(Command) has built the frame without a payload, so this write
        // supplies it.
        write(payload.array());
    }

    public short getCount() {
        return count;
    }

    public short getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "ReadPermissionsRequestFrame{" +
                "count=" + count +
                ", offset=" + offset +
                '}';
    }
}

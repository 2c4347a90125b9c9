/*
 * Builds a request that writes up to ten 18-byte permission records, starting at a given position.
 */
package device.frame;

import java.nio.ByteBuffer;
import java.util.List;

public class WritePermissionsRequest extends RequestFrame {
    /**
     * Checked before any buffer is allocated, so an 11-item list fails with
     * IllegalArgumentException.
     */
    public static final int MAX_PERMISSIONS = 10;
    /**
     * Short.MIN_VALUE, 0x8000, is sent low byte first as 00 80.
     */
    public static final short DEFAULT_START = Short.MIN_VALUE;

    public WritePermissionsRequest(List<byte[]> permissions) {
        this(permissions, DEFAULT_START);
    }

    public WritePermissionsRequest(List<byte[]> permissions, short start) {
        super(Command.WRITE_PERMISSIONS);
        if (permissions.size() > MAX_PERMISSIONS) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_PERMISSIONS + " permissions in one frame, you are trying " + permissions.size());
        }
        // The length is one count byte, two start bytes, and 18 bytes per record, so three records
        // give 57 bytes. A record longer than 18 bytes overflows.
        ByteBuffer data = ByteBuffer.allocate(1 + 2 + permissions.size() * 18);
        data.put((byte) permissions.size());
        // Reversing the bytes before the big-endian put sends the start value low byte first.
        data.putShort(Short.reverseBytes(start));
        for (byte[] permission : permissions) {
            data.put(permission);
        }
        write(data.array());
    }
}

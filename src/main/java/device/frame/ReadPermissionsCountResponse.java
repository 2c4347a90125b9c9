/*
 * Parses the permission-count reply into two shorts read from after the leading status byte.
 */
package device.frame;

import app.crypto.ByteUtils;
import common.util.HexFormatter;

public final class ReadPermissionsCountResponse extends ResponseFrame {
    private short count;
    private short max;

    @Override
    public void write(byte[] payload) {
        super.write(payload);

        // Byte 0 is the status that getStatus reads, so the count starts at offset 1 and the
        // maximum at offset 3. At least five bytes are needed.
        count = ByteUtils.readShort(payload, 1);
        max = ByteUtils.readShort(payload, 3);
    }

    public short getCount() {
        return count;
    }

    public short getMax() {
        return max;
    }

    @Override
    public String toString() {
        // Also prints the full payload in hex alongside the decoded values.
        return "ReadPermissionsCountResponseFrame{" +
                "count=" + count +
                ", max=" + max +
                ", command=" + getCommand() +
                ", payload=" + HexFormatter.toHex(getPayload()) +
                '}';
    }
}

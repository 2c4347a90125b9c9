/*
 * Keeps a fixed ten-byte block from a protocol-layer response, taken from just past its four
 * leading bytes.
 */
package device.frame;

import device.protocol.command.Response;
import java.util.Arrays;

public class DataBlockResponse extends Response {
    private static final int DATA_OFFSET = 4;
    private static final int DATA_END = 14;
    private byte[] data;

    @Override
    public void write(byte[] dataBytes) {
        super.write(dataBytes);
        // Takes indices 4 to 13. Input of 4 to 13 bytes gets zero-padding by copyOfRange, and
        // fewer than 4 bytes throws.
        data = Arrays.copyOfRange(dataBytes, DATA_OFFSET, DATA_END);
    }

    public byte[] getData() {
        return data;
    }
}

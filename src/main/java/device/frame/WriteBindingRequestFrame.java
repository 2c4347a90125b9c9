/*
 * Builds a WRITE_BINDING request from range, user data, start byte, length and binding bytes.
 */
package device.frame;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;

public class WriteBindingRequestFrame extends RequestFrame {
    public WriteBindingRequestFrame(int range, byte[] userData, int startByte, int len, byte[] binding) {
        // The buffer is len + 9 bytes and the three fixed fields take 5 of them. userData plus
        // binding may total at most len + 4 bytes, or put throws BufferOverflowException.
        super(Command.WRITE_BINDING,
                ByteBuffer.allocate(len + 9)
                .putShort(ByteUtils.reverseShort((short) range))
                .put(userData)
                .putShort(ByteUtils.reverseShort((short) startByte))
                .put((byte) len)
                .put(binding)
                .array());
    }
}

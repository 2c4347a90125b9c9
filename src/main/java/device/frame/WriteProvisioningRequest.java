/*
 * Builds an encrypted provisioning write through the factory method. The payload holds a binding
 * id, a MAC address, an offset, a length, and the value bytes.
 */
package device.frame;

import app.crypto.ByteUtils;
import java.nio.ByteBuffer;

public final class WriteProvisioningRequest extends RequestFrame {
    /**
     * Private, so instances can only come from create.
     */
    private WriteProvisioningRequest(Command command, byte[] payload) {
        super(command, payload);
    }

    public static WriteProvisioningRequest create(int bindingId, byte[] macAddress, int offset, int numBytes, byte[] value) {
        // Both shorts are byte-reversed before the big-endian puts. The buffer is 9 + numBytes
        // long, so with a value of numBytes bytes, four bytes remain for macAddress. Unused room
        // stays zero, and excess input throws BufferOverflowException.
        byte[] payload = ByteBuffer.allocate(9 + numBytes).putShort(ByteUtils.reverseShort((short) bindingId)).put(macAddress)
                .putShort(ByteUtils.reverseShort((short) offset)).put((byte) numBytes).put(value).array();
        return new WriteProvisioningRequest(Command.WRITE_PROVISIONING, payload);
    }

    /**
     * Always reports true.
     */
    @Override
    public boolean isEncrypted() {
        return true;
    }
}

/*
 * Parses a locking id response; frames shorter than 10 bytes leave lockingId null.
 */
package device.protocol.command;

import device.protocol.ProtocolUtils;

import java.util.Arrays;

public class ReadLockingIdResponse extends Response {
    private byte[] lockingId;

    @Override
    public void parse(byte[] bytes) {
        super.parse(bytes);
        if (bytes.length >= 10) {
            // Starts at offset 4, where the length is read, and ends before 6 plus that length;
            // Arrays.copyOfRange pads with zeros past the end.
            lockingId = Arrays.copyOfRange(bytes, 4, 6 + ProtocolUtils.readLength(bytes, 4));
        }
    }

    public byte[] getLockingId() {
        return lockingId;
    }
}

/*
 * Writes a short in place into a wrapped byte array, low byte at index 4 and high byte at index 5.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ShortBuffer {
    private static final int SHORT_OFFSET = 4;

    private byte[] bytes = null;

    public ShortBuffer(byte[] byteArray) {
        this.bytes = byteArray;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setShort(short value) {
        // Little-endian order: 0x1234 gives bytes[4] = 0x34 and bytes[5] = 0x12, so the array
        // needs at least six bytes.
        this.bytes[SHORT_OFFSET] = (byte) (value & 0xFF);
        this.bytes[SHORT_OFFSET + 1] = (byte) ((value >> 8) & 0xFF);
    }
}

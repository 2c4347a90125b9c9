/*
 * A basic command frame: a command byte plus a payload, serialised as command, length, payload.
 * write stores a copy of the payload, and readBytes emits the wire form. Equality and hashing
 * depend on the command and on the payload content. The flag methods all return false here, for
 * subclasses to override.
 */
package device.frame;

import common.util.HexFormatter;
import app.crypto.Packet;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Class for referencing Layer 7 frames.
 */
public class Layer7Frame implements Packet {

    private byte command;
    private byte[] payload = new byte[0];

    @Override
    public void write(byte[] payload) {
        // Cloning keeps later edits to the caller's array out of the frame.
        this.payload = payload.clone();
    }

    @Override
    public byte[] readBytes() {
        final ByteBuffer byteBuffer = ByteBuffer.allocate(payload.length + 2);

        byteBuffer.put(command); // 1 byte
        // The length is a single byte, so a payload over 255 bytes wraps around; for example, 300
        // bytes is written as 44.
        byteBuffer.put((byte) payload.length); // 1 byte
        byteBuffer.put(payload); // n bytes

        return byteBuffer.array();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Layer7Frame)) return false;
        final Layer7Frame other = (Layer7Frame) o;
        if (this.command != other.command) return false;
        return Arrays.equals(payload, other.payload);
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        // A copy is returned, so callers cannot change the stored payload.
        return payload.clone();
    }

    @Override
    public int hashCode() {
        return command * 31 + Arrays.hashCode(payload);
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return "Layer7Frame{" +
                "command=" + command +
                ", payload=" + HexFormatter.toHex(payload) +
                '}';
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isExtended() {
        return false;
    }

    public boolean isResponse() {
        return false;
    }

    public boolean isEncrypted() {
        return false;
    }
}

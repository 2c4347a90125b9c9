/*
 * Builds a secure GET_ALIVE request whose payload is a mode byte, a 5-byte counter and a 12-byte
 * challenge.
 */
package device.frame;

import java.nio.ByteBuffer;

public class GetAliveRequestFrame extends RequestFrame {

    final byte mode;
    final byte[] counter;
    final byte[] challenge;


    public GetAliveRequestFrame() {
        // The defaults are mode 0 with a zero-filled counter and challenge.
        this((byte)0, new byte[5], new byte[12]);
    }

    public GetAliveRequestFrame(byte mode, byte[] counter, byte[] challenge) {
        super(Command.GET_ALIVE);

        this.mode = mode;
        this.counter = counter;
        this.challenge = challenge;

        // The buffer is fixed at 18 bytes. Longer arrays throw BufferOverflowException, and
        // shorter ones leave trailing zeros.
        final byte[] data = ByteBuffer.allocate(1+5+12)
                .put(mode).put(counter).put(challenge).array();
        parse(data);
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}

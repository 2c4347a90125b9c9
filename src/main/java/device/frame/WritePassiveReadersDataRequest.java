/*
 * Packs a header byte and three code arrays into a fixed 16-byte passive-reader payload.
 */
package device.frame;

import java.nio.ByteBuffer;

public class WritePassiveReadersDataRequest extends RequestFrame {
    public WritePassiveReadersDataRequest(byte header, byte[] basicCode1, byte[] master, byte[] basicCode2) {
        super(Command.WRITE_PASSIVE_READERS_DATA);
        // The three arrays together must fill at most 15 bytes. More throws
        // BufferOverflowException, and fewer leaves trailing zeros.
        ByteBuffer data = ByteBuffer.allocate(16);
        data.put(header);
        data.put(basicCode1);
        data.put(master);
        data.put(basicCode2);
        write(data.array());
    }
}

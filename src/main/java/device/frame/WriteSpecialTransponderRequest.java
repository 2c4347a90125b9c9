/*
 * Serializes an array of ten-byte transponder entries after a one-byte count.
 */
package device.frame;

import device.frame.entry.ShortStatusEntry;
import java.nio.ByteBuffer;

public class WriteSpecialTransponderRequest extends RequestFrame {

    final ShortStatusEntry[] transponders;

    public WriteSpecialTransponderRequest(ShortStatusEntry[] transponders) {
        super(Command.WRITE_SPECIAL_TRANSPONDER);
        this.transponders = transponders;

        // One count byte plus 10 per entry, so three entries give 31 bytes. An entry longer than
        // 10 bytes overflows, and the count is narrowed to one byte.
        ByteBuffer payload = ByteBuffer.allocate(1 + transponders.length * 10);
        payload.put((byte) transponders.length);

        for (int i = 0; i < transponders.length; i++) {
            payload.put(transponders[i].readBytes());
        }

        write(payload.array());
    }
}

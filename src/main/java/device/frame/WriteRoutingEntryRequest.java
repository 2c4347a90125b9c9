/*
 * Builds a request that stores one routing entry at an index, with the index byte before the entry
 * bytes.
 */
package device.frame;

import device.frame.entry.ExtendedInfoEntry;
import java.nio.ByteBuffer;

public class WriteRoutingEntryRequest extends RequestFrame {

    final byte index;
    final ExtendedInfoEntry routingEntry;

    public WriteRoutingEntryRequest(byte index, ExtendedInfoEntry routingEntry) {
        // The buffer is fixed at 93 bytes, so the entry may use up to 92 bytes. Anything shorter
        // is zero-padded, and anything longer throws BufferOverflowException.
        super(Command.WRITE_ROUTING_ENTRY, ByteBuffer
                .allocate(93)
                .put(index)
                .put(routingEntry.readBytes())
                .array());
        this.index = index;
        this.routingEntry = routingEntry;
    }
}

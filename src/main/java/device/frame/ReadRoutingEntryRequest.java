/*
 * Builds a request for one routing entry, selected by an index in the range 0 to 30.
 */
package device.frame;

import de.ixnora.android.device.frames.exception.DomFrameException;

public class ReadRoutingEntryRequest extends RequestFrame {

    final byte index;

    public ReadRoutingEntryRequest(byte index) {
        // The payload is built before the check runs, so an index outside 0 to 30, such as 31 or
        // -1, throws only after the super constructor has finished.
        super(Command.READ_ROUTING_ENTRY, new byte[]{index});
        if (index < 0 || index > 30) {
            throw new DomFrameException("Index should be between 0 and 30 but was " + index);
        }
        this.index = index;
    }
}

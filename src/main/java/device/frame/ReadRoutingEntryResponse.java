/*
 * Parses a routing-entry reply by dropping the status byte and handing the rest to an
 * ExtendedInfoEntry.
 */
package device.frame;

import device.frame.entry.ExtendedInfoEntry;
import java.util.Arrays;

public class ReadRoutingEntryResponse extends ResponseFrame {

    ExtendedInfoEntry routingEntry;

    @Override
    public void write(byte[] data) {
        super.write(data);

        byte[] payload = Arrays.copyOfRange(data, 1, data.length);

        // use an entry container for reading the routing data
        routingEntry = new ExtendedInfoEntry();
        // The entry receives every byte after index 0, so its own layout decides how much it
        // reads.
        routingEntry.write(payload);

    }

    public ExtendedInfoEntry getRoutingEntry() {
        return routingEntry;
    }
}

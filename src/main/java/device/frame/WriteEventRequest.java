/*
 * Sends the bytes of the given event entry as the WRITE_EVENT payload.
 */
package device.frame;

import device.frame.entry.PayloadEntry;

public class WriteEventRequest extends RequestFrame {
    public WriteEventRequest(PayloadEntry eventEntry) {
        super(Command.WRITE_EVENT, eventEntry.readBytes());
    }
}

/*
 * Reads two unsigned 32-bit event counts from a response, and the last count comes before the
 * first in the data.
 */
package device.frame;

import app.crypto.ByteUtils;

/**
 * Class for reading event count response frames.
 */
public final class ReadEventsCountResponseFrame extends ResponseFrame {

    private long firstEvent;
    private long lastEvent;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        // The last event is read at offset 1 and the first event at offset 5. Byte 0 is not
        // decoded here.
        lastEvent = ByteUtils.readUInt32(data, 1);
        firstEvent = ByteUtils.readUInt32(data, 5);
    }

    public long getFirstEvent() {
        return firstEvent;
    }


    public long getLastEvent() {
        return lastEvent;
    }

    @Override
    public String toString() {
        return "ReadEventsCountResponseFrame{" +
                "firstEvent=" + firstEvent +
                ", lastEvent=" + lastEvent +
                ", command=" + getCommand() +
                '}';
    }
}

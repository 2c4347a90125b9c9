package device.frame;

import de.ixnora.android.device.frames.exception.DomFrameException;

import java.nio.ByteBuffer;

/**
 * Class for reading events request frames.
 */
public class ReadEventsRequestFrame extends RequestFrame {

    private final long firstEvent;
    private final long lastEvent;

    /**
     * Constructor of ReadEventsRequestFrame
     *
     * @param first first event count that will be returned
     * @param last  last event count that will be returned
     */
    public ReadEventsRequestFrame(long first, long last) {
        super(Command.READ_EVENTS);
        this.firstEvent = first;
        this.lastEvent = last;

        if (first > last) {
            throw new DomFrameException("first event count should be less or equal than last event count, first:" + first + ", last:" + last);
        } else {
            final byte[] data = ByteBuffer.allocate(8)
                    .putInt(Integer.reverseBytes((int) firstEvent))
                    .putInt(Integer.reverseBytes((int) lastEvent))
                    .array();
            parse(data);
        }
    }

    @Override
    public String toString() {
        return "ReadEventsRequestFrame{" +
                "first=" + firstEvent +
                ", last=" + lastEvent +
                '}';
    }
}

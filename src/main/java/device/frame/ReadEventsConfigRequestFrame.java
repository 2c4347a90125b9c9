package device.frame;

/**
 * Class for reading event configuration request frames.
 */
public final class ReadEventsConfigRequestFrame extends RequestFrame {
    public ReadEventsConfigRequestFrame() {
        super(Command.READ_EVENTS_CONFIG);
    }
}

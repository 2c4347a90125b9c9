/*
 * Wraps a FIRST_ALIVE request so that any bytes given to parse are handled twice: first by the
 * base frame, then decoded into a FullAliveEntry, which getEntry exposes.
 */
package device.frame;

public class FirstAliveRequestFrame extends RequestFrame {

    private final FullAliveEntry entry;

    public FirstAliveRequestFrame() {
        super(Command.FIRST_ALIVE);
        entry = new FullAliveEntry();
    }

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        entry.parse(data);
    }

    public FullAliveEntry getEntry() {
        return entry;
    }

    @Override
    public String toString() {
        return "FirstAliveRequestFrame{" +
                "entry=" + entry +
                '}';
    }
}

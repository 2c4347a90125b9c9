/*
 * Builds a TRIGGER_ALIVE request that always reports itself as secure.
 */
package device.frame;

public class TriggerAliveRequestFrame extends RequestFrame {

    public TriggerAliveRequestFrame() {
        super(Command.TRIGGER_ALIVE);
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}

/*
 * Base for incoming frames. The first payload byte serves as the status.
 */
package device.frame;

public class ResponseFrame extends Layer7Frame {

    /**
     * Throws if the payload is empty. Subclass parsers start their fields at index 1 for this
     * reason.
     */
    public final byte getStatus() {
        return getPayload()[0];
    }

    @Override
    public final boolean isResponse() {
        return true;
    }

}

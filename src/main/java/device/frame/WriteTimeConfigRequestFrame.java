/*
 * Builds a WRITE_TIME_CONFIG request that carries the given bytes as its payload.
 */
package device.frame;

public class WriteTimeConfigRequestFrame extends RequestFrame {
    public WriteTimeConfigRequestFrame(byte[] data) {
        super(Command.WRITE_TIME_CONFIG, data);
    }
}

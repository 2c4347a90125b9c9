/*
 * Builds a read request whose one-byte payload is the caller's block selector.
 */
package device.frame;

public class ReadAllSpecialTranspondersRequest extends RequestFrame {
    public ReadAllSpecialTranspondersRequest(byte block) {
        super(Command.READ_ALL_SPECIAL_TRANSPONDERS, new byte[]{block});
    }
}

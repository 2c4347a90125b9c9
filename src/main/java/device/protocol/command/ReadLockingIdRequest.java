/*
 * Builds the READ_LOCKING_ID request: an empty payload behind the header bytes 0x06, 0x00, 0x00.
 */
package device.protocol.command;

public class ReadLockingIdRequest extends Request {
    public static final byte tag = 0x06;
    public static final byte subtag = (byte) 0x00;

    public ReadLockingIdRequest() {
        super(Command.READ_LOCKING_ID);
    }
}

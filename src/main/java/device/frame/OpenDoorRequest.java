/*
 * Builds an open-door frame whose one-byte payload is the door number.
 */
package device.frame;

public class OpenDoorRequest extends RequestFrame {
    private int doorNumber;

    public OpenDoorRequest(int doorNumber) {
        // The byte cast keeps only the low eight bits, so door 257 is sent as 1. The getter still
        // returns the full int.
        super(Command.OPEN_DOOR, new byte[]{(byte) doorNumber});
        this.doorNumber = doorNumber;
    }

    public int getDoorNumber() {
        return doorNumber;
    }
}

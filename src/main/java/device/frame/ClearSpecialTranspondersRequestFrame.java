/*
 * Builds a CLEAR_SPECIAL_TRANSPONDERS request whose one-byte payload is the transponder type given
 * to the constructor.
 */
package device.frame;

public class ClearSpecialTranspondersRequestFrame extends RequestFrame {

    /**
     * The cast keeps the bit pattern 0xFF in a signed byte, so the constant reads as -1 in Java.
     */
    public static final byte ALL_TRANSPONDERS = (byte)255;
    public static final byte SPECIAL_TRANSPONDER_TYPE = 6;
    final byte transponderType;

    public ClearSpecialTranspondersRequestFrame(final byte transponderType) {
        super(Command.CLEAR_SPECIAL_TRANSPONDERS);

        this.transponderType = transponderType;

        final byte[] data = new byte[]{transponderType};
        parse(data);
    }
}

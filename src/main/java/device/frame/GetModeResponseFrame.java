/*
 * Reads the response's mode from byte 1; the constants name the values 0, 1 and 2.
 */
package device.frame;

public class GetModeResponseFrame extends ResponseFrame {

    public static final byte MODE_A = 0;
    public static final byte MODE_B = 1;
    public static final byte MODE_C = 2;

    private byte mode;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        this.mode = data[1];
    }

    public byte getMode() {
        return mode;
    }
}

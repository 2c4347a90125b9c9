/*
 * Keeps the raw special-functions data, which is everything after the status byte.
 */
package device.frame;

import java.util.Arrays;

public class ReadSpecialFunctionsResponse extends ResponseFrame {
    /**
     * Empty until write runs, so getData never returns null.
     */
    private byte[] data = new byte[0];

    @Override
    public void write(byte[] data) {
        super.write(data);
        // A one-byte reply yields an empty array.
        this.data = Arrays.copyOfRange(data, 1, data.length);
    }

    public byte[] getData() {
        return data;
    }
}

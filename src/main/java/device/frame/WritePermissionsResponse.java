/*
 * Reads the status and the count byte from the reply to a permission write.
 */
package device.frame;

public class WritePermissionsResponse extends ResponseFrame {
    int count;

    @Override
    public void write(byte[] data) {
        super.write(data);

        // Byte 1 is read as signed, so values above 127 become negative.
        count = data[1];
    }

    @Override
    public String toString() {
        // Reports success as a status byte of zero.
        return "WritePermissionsResponseFrame{" +
                "success=" + (getStatus() == 0) +
                "," +
                "count=" + count +
                '}';
    }
}

/*
 * Reads a count from byte 1 of a response and shows it alongside the success flag in toString.
 */
package device.frame;

public class WritePermissionsResponseFrame extends ResponseFrame {

    private int count;
    
    @Override
    public void parse(byte[] data) {
        super.parse(data);
        // The byte is sign-extended, so values above 127 read as negative; for example, 200
        // becomes -56.
        this.count = data[1];
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("WritePermissionsResponseFrame{");
        sb.append("success=").append(getStatus() == 0);
        sb.append(",count=").append(count);
        sb.append('}');
        return sb.toString();
    }
}

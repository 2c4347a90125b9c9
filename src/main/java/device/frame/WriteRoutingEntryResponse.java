/*
 * Keeps the byte that follows the status in the routing-write reply.
 */
package device.frame;

public class WriteRoutingEntryResponse extends ResponseFrame {

    byte result;

    @Override
    public void write(byte[] data) {
        super.write(data);
        // A reply holding only the status byte leaves result at 0.
        if (data.length > 1) {
            result = data[1];
        }
    }

}

/*
 * Builds a WRITE_DATE_TIME request with the time value written as 4 little-endian bytes.
 */
package device.frame;

import java.nio.ByteBuffer;

public class WriteDateTimeRequestFrame extends RequestFrame {

    public WriteDateTimeRequestFrame(int dateTime) {
        super(Command.WRITE_DATE_TIME, ByteBuffer.allocate(4).putInt(Integer.reverseBytes(dateTime)).array());
    }

}

/*
 * Reads a binding response: a short length at offset 1, followed by up to that many data bytes
 * from offset 3.
 */
package device.frame;

import common.util.HexFormatter;
import app.crypto.ByteUtils;

import java.util.Arrays;

public class WriteBindingResponseFrame extends ResponseFrame {


    private byte[] bindingResponseData;
    private short length;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        this.length = ByteUtils.readShort(data, 1);
        // The end index is clamped to the array length and never falls below 3. A length past the
        // end takes only the bytes that exist, and a negative length yields an empty array. For
        // example, length 10 in an 8-byte array gives bytes 3-7.
        this.bindingResponseData = Arrays.copyOfRange(data, 3, Math.max(3, Math.min(data.length, 3 + length)));
    }

    public byte[] getBindingResponseData() {
        return bindingResponseData;
    }

    public short getLength() {
        return length;
    }

    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append("WritePermissionsResponseFrame{");
        sb.append("success=").append(getStatus() == 0);
        sb.append(", bindingResponseData=").append(HexFormatter.toHex(bindingResponseData));
        sb.append('}');
        return sb.toString();
    }

}

/*
 * Stores every byte after the first of a written response as the payload returned by getPayload2.
 */
package device.frame;

import java.util.Arrays;

public class ReadDataResponseFrame extends ResponseFrame {
  private byte[] payload = new byte[0];

  @Override
  public void write(byte[] data) {
    super.write(data);
    payload = Arrays.copyOfRange(data, 1, data.length);
  }

  public byte[] getPayload2() {
    return payload;
  }

}

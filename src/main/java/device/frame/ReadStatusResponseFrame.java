/*
 * Stores byte 1 of a response as status, and leaves status unchanged when there is no second byte.
 */
package device.frame;

public class ReadStatusResponseFrame extends ResponseFrame {
  byte status;

  @Override
  public void write(byte[] data) {
    super.write(data);
    if (data.length > 1) {
      status = data[1];
    }
  }
}

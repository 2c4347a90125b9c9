/*
 * A request frame pairing READ_WRITE_OSS_DIALOG with a payload supplied by the caller.
 */
package device.frame;

public class ReadWriteOssDialogRequestFrame extends RequestFrame {

  public ReadWriteOssDialogRequestFrame(byte[] payload) {
    super(Command.READ_WRITE_OSS_DIALOG, payload);
  }
}

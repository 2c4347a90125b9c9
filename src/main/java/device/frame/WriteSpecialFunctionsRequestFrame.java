/*
 * A request frame pairing WRITE_SPECIAL_FUNCTIONS with a payload supplied by the caller.
 */
package device.frame;

public class WriteSpecialFunctionsRequestFrame extends RequestFrame {

  public WriteSpecialFunctionsRequestFrame(byte[] payload) {
    super(Command.WRITE_SPECIAL_FUNCTIONS, payload);
  }
}

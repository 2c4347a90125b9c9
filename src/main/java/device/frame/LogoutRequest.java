/*
 * Builds a logout frame with a fixed five-byte payload: 0xFF followed by four zeros.
 */
package device.frame;

public class LogoutRequest extends RequestFrame {

    public LogoutRequest() {
        super(Command.LOGOUT, new byte[]{(byte) 0xFF, 0, 0, 0, 0});
    }
}

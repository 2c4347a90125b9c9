/*
 * Builds a START_FIRMWARE_UPDATE request with a one-byte mode payload and a secure flag chosen by
 * the caller.
 */
package device.frame;

public class StartFirmwareUpdateRequestFrame extends RequestFrame {

    private final boolean secure;

    public StartFirmwareUpdateRequestFrame(byte mode, boolean secure) {
        super(Command.START_FIRMWARE_UPDATE, new byte[] {mode});
        this.secure = secure;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

}

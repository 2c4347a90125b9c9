/*
 * Builds a START_BOOTLOADER request that carries the given CRC bytes and whose secure flag is
 * chosen by the caller.
 */
package device.frame;

public class StartBootloaderRequestFrame extends RequestFrame {

    private final boolean secure;

    public StartBootloaderRequestFrame(byte[] crc, boolean secure) {
        super(Command.START_BOOTLOADER, crc);
        this.secure = secure;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

}

/*
 * Builds an UPLOAD_FIRMWARE_CHUNK request that carries the given chunk bytes and is always flagged
 * as secure.
 */
package device.frame;

public class UploadFirmwareChunkRequestFrame extends RequestFrame {
    public UploadFirmwareChunkRequestFrame(byte[] data) {
        super(Command.UPLOAD_FIRMWARE_CHUNK, data);
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}

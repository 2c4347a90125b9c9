/*
 * Wraps one byte array of at most MAX_CHUNK_SIZE (140) bytes, checked when the chunk is built.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class FirmwareChunk {

    public static final int MAX_CHUNK_SIZE = 140;

    private byte[] chunk;

    public FirmwareChunk(byte[] chunk) {
        // Null and arrays longer than 140 bytes throw IllegalArgumentException; an empty array is
        // accepted.
        if (chunk == null || chunk.length > MAX_CHUNK_SIZE) {
            throw new IllegalArgumentException("Firmware file chunk length must be equal or less then" + MAX_CHUNK_SIZE);
        }
        this.chunk = chunk;
    }

    public byte[] getChunk() {
        return chunk;
    }
}

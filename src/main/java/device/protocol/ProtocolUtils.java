package device.protocol;

import app.crypto.ByteUtils;

public final class ProtocolUtils {

    private ProtocolUtils() {
    }

    /**
     * @return the unsigned little-endian two-byte length field at offset
     */
    public static int readLength(byte[] bytes, int offset) {
        return ByteUtils.readUInt16(bytes, offset);
    }
}

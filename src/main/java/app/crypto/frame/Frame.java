package app.crypto.frame;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;

public class Frame {

    /**
     * Flag indicating that the payload is encrypted.
     */
    public static final byte FLAG_SIGNED = 0x01;

    /**
     * Flag indicating that the counter part is present.
     * If present the counter part will be placed after
     * the {@code dataLength} and before the {@code payload}
     */
    public static final byte FLAG_COUNTED = 0x04;

    /**
     * Flag indicating that a Frame is a response.
     */
    public static final byte FLAG_RESPONSE = 0x40;

    byte[] destination;
    byte[] source;


    /**
     * Bitfield with the following bits:
     * <pre>
     * bit 0 (0x01): payload encrypted
     * bit 2 (0x04): message counted
     * bit 6 (0x40): response
     * </pre>
     */
    byte flags;
    byte version;

    /**
     * Length of the data following this part. It
     * includes:
     *
     * <ul>
     *     <li>If present: the counter part. (length 24)</li>
     *     <li>payload.</li>
     *     <li>signature. (length: 16 if counted, else a 4 byte CRC32)</li>
     * </ul>
     */
    byte dataLength;
    byte[] extra;
    byte[] payload;
    byte[] signature;

    Frame() {
    }

    public int getCounter() {
        return this.extra.length == 0 ? 0 : ByteUtils.readIntLittleEndian(this.extra, 8);
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getDestination() {
        return destination;
    }

    public byte[] getSource() {
        return source;
    }

    public boolean isSigned() {
        return (flags & FLAG_SIGNED) != 0;
    }

    public boolean isCounted() {
        return (flags & FLAG_COUNTED) != 0;
    }

    public int getSubcounter() {
        return extra.length == 0 ? 0 : ByteUtils.readIntLittleEndian(this.extra, 12);
    }

    public byte[] toBytesWithSignature() {
        byte[] headerBytes = headerBytes();
        return ByteBuffer.allocate(headerBytes.length + this.signature.length)
                .put(headerBytes)
                .put(this.signature)
                .array();
    }

    byte[] headerBytes() {
        return ByteBuffer.allocate(
                        source.length +
                                destination.length +
                                1 + // flags
                                1 + // version
                                1 + // dataLength
                                extra.length +
                                payload.length

                ).put(this.destination)
                .put(this.source)
                .put(this.flags)
                .put(this.version)
                .put(this.dataLength)
                .put(this.extra)
                .put(this.payload)
                .array();
    }
}

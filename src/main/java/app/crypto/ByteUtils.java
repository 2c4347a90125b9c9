package app.crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Byte helpers of the lock's wire format; all multi-byte values are little-endian.
 */
public final class ByteUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteUtils() {
    }

    /**
     * @return CRC32 of data as four little-endian bytes
     */
    public static byte[] crc32Bytes(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return toBytes((int) crc.getValue());
    }

    /**
     * @return value as four little-endian bytes
     */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * @return the little-endian number held in all bytes of data (at most eight)
     */
    private static long readLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static long readLong(byte[] data, int offset) {
        return readLong(data, offset, Long.BYTES);
    }

    public static int readIntLittleEndian(byte[] data, int offset) {
        return (int) readLong(data, offset, Integer.BYTES);
    }

    public static long readUInt32(byte[] data, int offset) {
        return readLong(data, offset, Integer.BYTES);
    }

    public static int readUInt16(byte[] data, int offset) {
        return (int) readLong(data, offset, Short.BYTES);
    }

    public static short readShort(byte[] data, int offset) {
        return (short) readLong(data, offset, Short.BYTES);
    }

    public static int readInt24(byte[] data, int offset) {
        return (int) readLong(data, offset, 3);
    }

    /**
     * @return the unsigned little-endian number of a 1 to 4 byte slice
     */
    public static int readInt(byte[] data) {
        return (int) readLong(data, 0, data.length);
    }

    public static byte[] toInt24Bytes(int value) {
        return Arrays.copyOf(toBytes(value), 3);
    }

    public static short reverseShort(short value) {
        return Short.reverseBytes(value);
    }

    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] copy(byte[] data) {
        return Arrays.copyOf(data, data.length);
    }

    /**
     * @return eight random bytes that open the counter part of a frame
     */
    public static byte[] randomPrefix() {
        byte[] prefix = new byte[8];
        RANDOM.nextBytes(prefix);
        return prefix;
    }

    /**
     * @param address five-byte frame address: type byte and four-byte object id
     * @return the object id
     */
    public static byte[] toObjectId(byte[] address) {
        return Arrays.copyOfRange(address, 1, 5);
    }

    /**
     * @return five-byte frame address: the type byte, then the four-byte object id
     */
    public static byte[] buildAddressHeader(byte addressType, byte[] objectId) {
        byte[] address = new byte[5];
        address[0] = addressType;
        System.arraycopy(objectId, 0, address, 1, 4);
        return address;
    }

    public static String toDecimalString(long value) {
        return Long.toString(value);
    }
}

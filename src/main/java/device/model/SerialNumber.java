package device.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.util.HexFormatter;
import app.crypto.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Serial number of a device in binary form
 */
public class SerialNumber implements Parcelable {
    /**
     * The serials handled here are five bytes long; fromLong keeps exactly this many.
     */
    private static final int SHORT_LENGTH = 5;
    private static final int LONG_LENGTH = 8;
    public static final Parcelable.Creator<SerialNumber> CREATOR = new Parcelable.Creator<SerialNumber>() {
        @Override
        public SerialNumber createFromParcel(Parcel source) {
            return new SerialNumber(source);
        }

        @Override
        public SerialNumber[] newArray(int size) {
            return new SerialNumber[size];
        }
    };
    private byte[] bytes;

    public SerialNumber(byte[] bytes) {
        // The array is stored and returned without copying. Changing it afterwards changes equals
        // and hashCode, which breaks lookups where a SerialNumber is a map key, as in KeyStore.
        this.bytes = bytes;
    }

    /**
     * Build serial number from formatted string xx.xxxxxxx
     * @param serialNumber string to be parsed, periods are removed before parsing
     * @return SerialNumber
     */
    public static SerialNumber fromFormatted(String serialNumber) {
        // All periods are removed, so "0A.1B2C3D4E" and "0A1B2C3D4E" parse to the same bytes.
        return new SerialNumber(HexFormatter.fromHex(serialNumber.replace(".", "")));
    }

    /**
     * Build serial number from hex formatted string
     * @param hex string to be parsed
     * @return SerialNumber
     */
    public static SerialNumber fromHex(String hex) {
        return new SerialNumber(HexFormatter.fromHex(hex));
    }

    /**
     * Builds serial number from long value
     * @param longSerial long to be converted
     * @return SerialNumber
     */
    public static SerialNumber fromLong(long longSerial) {
        // putLong writes eight big-endian bytes. Indices 3 to 7 are the low five bytes, so
        // 0x0A1B2C3D4E becomes 0A 1B 2C 3D 4E and the upper three bytes are dropped.
        byte[] bytes = (byte[]) ((Buffer) ByteBuffer.allocate(Long.BYTES).putLong(longSerial)).flip().array();
        return new SerialNumber(Arrays.copyOfRange(bytes, 3, 8));
    }

    /**
     * @return byte representation of this SerialNumber
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * @return string xx.xxxxxxx formatted string with period separator
     */
    public String getFormatted() {
        String serialNumber = getHex();
        // The first byte (two hex characters) is split off with a period, so 0A 1B 2C 3D 4E gives
        // "0A.1B2C3D4E". This needs at least one byte; an empty array makes substring throw.
        return (serialNumber.substring(0, 2) + "." + serialNumber.substring(2, serialNumber.length())).toUpperCase();
    }

    /**
     * @return hex representation of this SerialNumber
     */
    public String getHex() {
        return HexFormatter.toHex(bytes);
    }

    /**
     * @return long represention of this SerialNumber
     */
    public Long getLong2() {
        // Three leading zero bytes plus five serial bytes fill the eight-byte big-endian long.
        // This reverses fromLong.
        return ByteBuffer.allocate(Long.BYTES).put(new byte[3]).put(bytes).getLong(0);
    }

    /**
     * @return decimal representation of this SerialNumber
     */
    public String getDecimal() {
        return ByteUtils.toDecimalString(getLong2());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SerialNumber that = (SerialNumber) o;
        return Arrays.equals(bytes, that.bytes);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    /**
     * @return bytes 1 to 4 of the representation
     */
    public byte[] getMiddle() {
        // This takes indices 1 to 4 inclusive, so 0A 1B 2C 3D 4E gives 1B 2C 3D 4E.
        return Arrays.copyOfRange(bytes, 1, 5);
    }

    @Override
    public String toString() {
        return getFormatted();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.bytes);
    }

    protected SerialNumber(Parcel in) {
        // The byte array is the only parcelled field. It must be read back in the same way
        // writeToParcel writes it.
        this.bytes = in.createByteArray();
    }
}

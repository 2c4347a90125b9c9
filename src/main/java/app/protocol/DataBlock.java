/*
 * Block descriptor holding an index, a size, a data payload, a four-byte buffer and a total
 * length. The of() path leaves the buffer as four zero bytes and totalLength at 0. The fromBytes()
 * path reads the source array only for its length and the CRC that ByteUtils computes over it. In
 * both paths the data array and numbers are stored exactly as passed.
 */
package app.protocol;

import app.crypto.ByteUtils;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class DataBlock {
    private byte[] buffer;
    private byte[] data;
    private int index;
    private int totalLength;
    private int size;

    private DataBlock(int index, int size, byte[] data) {
        this.index = index;
        buffer = new byte[4];
        this.size = size;
        this.data = data;
    }

    public static DataBlock of(int index, int size, byte[] data) {
        return new DataBlock(index, size, data);
    }

    /**
     * bytes feeds only totalLength and the buffer; index, size and data are unrelated to it and
     * kept as given.
     */
    public static DataBlock fromBytes(byte[] bytes, int index, int size, byte[] data) {
        return new DataBlock(bytes, index, size, data);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] getData() {
        return data;
    }

    public int getTotalLength() {
        return this.totalLength;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Built via fromBytes(), the buffer holds ByteUtils.crc32Bytes(src) and totalLength is
     * src.length; a null src throws before any field is set.
     */
    private DataBlock(byte[] src, int index, int size, byte[] data) {
        this.totalLength = src.length;
        this.buffer = ByteUtils.crc32Bytes(src);
        this.index = index;
        this.size = size;
        this.data = data;
    }

}

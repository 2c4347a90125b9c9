package de.ixnora.android.nfc.hce.apdu;

/**
 * This class supports parsing of command APDUs as defined in the
 * ISO/IEC 7816-4 specification. Not the complete format
 * is supported: It lacks support for extended length fields.
 */
public final class CommandApdu {

    public static final byte INS_SELECT = (byte) 0xA4;
    public static final byte INS_READ_BINARY = (byte) 0xB0;
    public static final byte INS_UPDATE_BINARY = (byte) 0xD6;

    private byte cla;
    private byte ins;
    private byte p1, p2;
    private byte[] data;
    private int le;

    /**
     * Missing header bytes read as 0, so an empty array gives CLA, INS, P1 and P2 all 0, no data
     * and le -1.
     */
    private CommandApdu(byte[] bytes) {
        cla = byteAt(bytes, 0);
        ins = byteAt(bytes, 1);
        p1 = byteAt(bytes, 2);
        p2 = byteAt(bytes, 3);

        // Any byte past the fifth makes byte 4 Lc; a short body is cut to the bytes present.
        if (bytes.length > 5) {
            // Data field.
            int ld = Math.min(bytes[4] & 0xFF, bytes.length - 5);
            data = new byte[ld];
            System.arraycopy(bytes, 5, data, 0, ld);
        } else {
            data = null;
        }

        // Le is set only when exactly one byte follows the data. For example, 00 A4 04 00 07 plus
        // 7 data bytes plus 00 is 13 bytes, so le is 0; without the final byte, le is -1.
        if (bytes.length == 5 + (data != null ? data.length + 1 : 0)) {
            // A bare 5-byte header makes byte 4 Le, not Lc. A value of 0 stays 0 and is not
            // widened to 256.
            le = bytes[bytes.length - 1] & 0xFF;
        } else {
            le = -1;
        }
    }

    private static byte byteAt(byte[] bytes, int index) {
        return index < bytes.length ? bytes[index] : 0;
    }

    /**
     * Parse the given byte array and extract the APDU command data.
     *
     * @param bytes
     *            a byte-array containing the APDU command.
     * @return a command APDU object.
     */
    public static CommandApdu parse(byte[] bytes) {
        return new CommandApdu(bytes);
    }

    /**
     * Returns the CLA byte as defined in the ISO/IEC 7816-4 specification.
     *
     * @return the CLA byte.
     */
    public byte getCla() {
        return cla;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the INS byte as defined in the ISO/IEC 7816-4 specification.
     *
     * @return INS byte.
     */
    public byte getIns() {
        return ins;
    }

    /**
     * -1 means no Le byte was present.
     */
    public int getLe() {
        return le;
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }
}

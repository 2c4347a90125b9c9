package de.ixnora.android.nfc.hce.apdu;

/**
 * A response APDU as defined in ISO/IEC 7816-4: optional data followed by the status word.
 */
public final class ResponseApdu {

    private final short statusWord;
    private final byte[] data;

    public ResponseApdu(short statusWord) {
        this(statusWord, null);
    }

    /**
     * Null data gives a response of the two status bytes only.
     */
    public ResponseApdu(short statusWord, byte[] data) {
        this.statusWord = statusWord;
        this.data = data;
    }

    /**
     * The data, then SW1 and SW2.
     */
    public byte[] toBytes() {
        int length = data != null ? data.length : 0;
        byte[] bytes = new byte[length + 2];
        if (data != null) {
            System.arraycopy(data, 0, bytes, 0, length);
        }
        bytes[length] = (byte) (statusWord >> 8);
        bytes[length + 1] = (byte) statusWord;
        return bytes;
    }
}

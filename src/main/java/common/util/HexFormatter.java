/*
 * Turns bytes into upper-case hex text, two digits per byte, and parses such text back into bytes.
 */
package common.util;

/**
 * The one hex formatter of the project: upper-case digits, no separators.
 */
public final class HexFormatter {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexFormatter() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign extension: byte 0xA5 is -91, shifts to
            // 0xFFFFFFFA, masks to 10, and so gives "A5".
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHex(byte b) {
        return toHex(new byte[]{b});
    }

    public static byte[] fromHex(String hex) {
        // An odd last character is ignored, and parseInt also accepts lower-case digits.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

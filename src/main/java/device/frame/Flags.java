/*
 * Holds named byte constants: the negative values 0 to -9 and the eight single-bit values of a
 * byte.
 */
package device.frame;

public class Flags {
    /**
     * Negating integer zero still gives 0, so ZERO is a plain zero byte.
     */
    public static final byte ZERO = -0;
    public static final byte MINUS_ONE = -1;
    public static final byte MINUS_TWO = -2;
    public static final byte MINUS_THREE = -3;
    public static final byte MINUS_FOUR = -4;
    public static final byte MINUS_FIVE = -5;
    public static final byte MINUS_SIX = -6;
    public static final byte MINUS_SEVEN = -7;
    public static final byte MINUS_EIGHT = -8;
    public static final byte MINUS_NINE = -9;

    /**
     * Each value from ONE up to MINUS_128 has exactly one bit set, from bit 0 to bit 7, so they
     * can be combined with OR.
     */
    public static final byte ONE = 1;
    public static final byte TWO = 2;
    public static final byte FOUR = 4;
    public static final byte EIGHT = 8;
    public static final byte SIXTEEN = 16;
    public static final byte THIRTY_TWO = 32;
    public static final byte SIXTY_FOUR = 64;
    /**
     * -128 is the signed-byte form of the top bit, 0x80.
     */
    public static final byte MINUS_128 = -128;
}

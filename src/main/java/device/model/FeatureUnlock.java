/*
 * Wraps a 16-bit feature bit set in which a set bit 8 (256, FLAG_256) means locked. withUnlocked
 * returns a new instance with that bit cleared or set, e.g. 0x0103 becomes 0x0003.
 */
package device.model;

public class FeatureUnlock {
    public static final short FLAG_1 = (1);
    public static final short FLAG_2 = (1 << 1);
    public static final short FLAG_64 = (1 << 6);
    public static final short FLAG_256 = (1 << 8);
    public static final short FLAG_512 = (1 << 9);

    private short value;

    public FeatureUnlock(short value) {
        this.value = value;
    }

    public boolean isUnlocked() {
        return (value & (1 << 8)) == 0;
    }

    public short getValue() {
        return value;
    }

    public FeatureUnlock withUnlocked(boolean value) {
        int newValue = value ? this.value & ~(1 << 8) : this.value | (1 << 8);
        return new FeatureUnlock((short) newValue);
    }
}

/*
 * Maps the integer codes 0 and 1 to the two operating modes, and back again through a lookup table
 * filled once when the enum is loaded.
 */
package device.model;

import java.util.HashMap;

public enum OperatingMode {
    AUTO_LOCK(0), DAY_NIGHT(1);

    public final int code;
    private static final HashMap<Integer, OperatingMode> CODE2MODE;

    static {
        CODE2MODE = new HashMap<>();
        for (OperatingMode om : OperatingMode.values()) {
            CODE2MODE.put(om.code, om);
        }
    }

    OperatingMode(int code) {
        this.code = code;
    }

    /**
     * Returns null both for a null argument and for any code without a mode; for example,
     * fromCode(5) gives null.
     */
    public static OperatingMode fromCode(final Integer value) {
        return (value == null) ? null : CODE2MODE.get(value);
    }
}

/*
 * Maps the integer codes 0, 1 and 2 to brightness levels and back; fromCode returns null for a
 * null code or for any code without a constant.
 */
package device.model;

import java.util.HashMap;

public enum Brightness {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    public final int code;
    private static final HashMap<Integer, Brightness> CODE2BRIGHTNESS = new HashMap<>();

    public static Brightness fromCode(Integer code) {
        if (code == null) {
            return null;
        }
        return CODE2BRIGHTNESS.get(code);
    }

    static {
        for (Brightness e : Brightness.values()) {
            CODE2BRIGHTNESS.put(e.code, e);
        }
    }

    Brightness(int code) {
        this.code = code;
    }
}

/*
 * Maps codes 0 to 3 to the four display orientations; LEFT is declared first but coded 3, so code
 * and ordinal differ. fromCode returns null for null or unmatched codes.
 */
package device.model;

import java.util.HashMap;

public enum Rotation {
    LEFT(3),
    TOP(0),
    RIGHT(1),
    DOWN(2);

    public final int code;
    private static final HashMap<Integer, Rotation> CODE2ROTATION = new HashMap<>();

    public static Rotation fromCode(Integer code) {
        if (code == null) {
            return null;
        }
        return CODE2ROTATION.get(code);
    }

    static {
        for (Rotation e : Rotation.values()) {
            CODE2ROTATION.put(e.code, e);
        }
    }

    Rotation(int code) {
        this.code = code;
    }

}

/*
 * Looks up an enum constant by its byte code, or returns the given default when no constant
 * matches.
 */
package device.model;

public final class CodeEnums {
    public static <T extends CodedEnum> T findByCode(
        byte code,
        T defaultValue) {
        // The constants come from the default's class, so defaultValue must be non-null, and the
        // first constant with a matching code wins.
        final T[] values = (T[]) defaultValue.getClass().getEnumConstants();
        for (T value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return defaultValue;
    }

}

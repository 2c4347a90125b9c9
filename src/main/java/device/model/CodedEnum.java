/*
 * Gives enums a byte code so that CodeEnums.findByCode can find them.
 */
package device.model;

public interface CodedEnum {
    byte getCode();
}

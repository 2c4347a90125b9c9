/*
 * Builds a CLEAR_FACILITY request whose payload is parsed from a shared, fixed 18-byte array.
 */
package device.frame;

public class ClearFacilityRequestFrame extends RequestFrame {

    private static byte [] facilityData = new byte[18];

    public ClearFacilityRequestFrame() {
        super(Command.CLEAR_FACILITY);
        parse(facilityData);
    }
}

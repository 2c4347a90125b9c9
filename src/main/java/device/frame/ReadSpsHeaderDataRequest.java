/*
 * Builds the parameterless request for the SPS header data.
 */
package device.frame;

public class ReadSpsHeaderDataRequest extends RequestFrame {
    public ReadSpsHeaderDataRequest() {
        super(Command.READ_SPS_HEADER_DATA);
    }
}

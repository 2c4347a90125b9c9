/*
 * Builds the parameterless request for reading device parameters.
 */
package device.frame;

public class ReadDeviceParametersRequest extends RequestFrame {
    public ReadDeviceParametersRequest() {
        super(Command.READ_DEVICE_PARAMETERS);
    }
}

/*
 * Sends a DeviceParametersEntry serialized by its own readBytes as the payload.
 */
package device.frame;

import device.frame.entry.DeviceParametersEntry;

public class WriteDeviceParametersRequest extends RequestFrame {
    final DeviceParametersEntry parameters;

    public WriteDeviceParametersRequest(DeviceParametersEntry parameters) {
        // The entry is serialized once, at construction time, so later changes to it do not reach
        // this frame.
        super(Command.WRITE_DEVICE_PARAMETERS, parameters.readBytes());
        this.parameters = parameters;
    }
}

/*
 * Sends the serialized config entry as the payload of the WRITE_GARANT_DEVICE_PARAMETERS frame.
 */
package device.frame;

import device.frame.entry.ConfigEntry;

public class WriteGarantDeviceParametersRequest extends RequestFrame {
    public WriteGarantDeviceParametersRequest(ConfigEntry config) {
        super(Command.WRITE_GARANT_DEVICE_PARAMETERS, config.readBytes());
    }
}

package device.frame;

import device.frame.entry.DeviceParametersEntry;
import java.util.Arrays;

public class ReadDeviceParametersResponse extends ResponseFrame {
    DeviceParametersEntry deviceParameters;

    @Override
    public void write(byte[] data) {
        super.write(data);

        // Drops the status byte. A one-byte reply leaves the entry an empty array.
        byte[] payload = Arrays.copyOfRange(data, 1, data.length);

        // use a device parameters entry as container for reading the parameter data
        deviceParameters = new DeviceParametersEntry();
        deviceParameters.write(payload);
    }

    public DeviceParametersEntry getDeviceParameters() {
        return deviceParameters;
    }
}

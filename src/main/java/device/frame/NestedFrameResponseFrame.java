/*
 * Reads a subtype byte from a response and, when it is 2, decodes DoorSettings from the bytes
 * after it.
 */
package device.frame;

import device.model.DoorSettings;

import java.util.Arrays;

public class NestedFrameResponseFrame extends ResponseFrame {
    private byte subtype;
    private DoorSettings frame;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        this.subtype = data[1];

        // DoorSettings.lengthFor sizes the slice from the data starting at byte 2. For any other
        // subtype, frame is not assigned here.
        if (this.subtype == 2)
            this.frame = DoorSettings.parse(Arrays.copyOfRange(data, 2, 2 + DoorSettings.lengthFor(Arrays.copyOfRange(data, 2, data.length))));
    }

    public byte getSubtype() {
        return subtype;
    }

    public DoorSettings getFrame() {
        return frame;
    }
}

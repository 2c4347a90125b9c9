package device.frame;

import device.protocol.command.Request;

/**
 * Class for reading MultiConfig request frames.
 */
public class ReadMultiConfigRequestFrame extends Request {

    public ReadMultiConfigRequestFrame() {
        super(device.protocol.command.Command.READ_MULTI_CONFIG);
    }
}

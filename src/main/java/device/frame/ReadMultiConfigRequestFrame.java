package device.frame;

import device.protocol.command.Request;

/**
 * Class for reading MultiConfig request frames.
 */
public class ReadMultiConfigRequestFrame extends Request {

    public ReadMultiConfigRequestFrame() {
        super(app.client.core.device.protocol.command.Command.READ_MULTI_CONFIG);
    }
}

/*
 * Builds a protocol-layer request for additional production data that carries no payload.
 */
package device.frame;

import device.protocol.command.Request;

public class ReadAdditionalProductionDataRequest extends Request {
    public ReadAdditionalProductionDataRequest() {
        super(device.protocol.command.Command.READ_ADDITIONAL_PRODUCTION_DATA);
    }
}

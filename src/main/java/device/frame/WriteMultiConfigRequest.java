/*
 * Builds a protocol-layer WRITE_MULTI_CONFIG request that carries the given raw configuration
 * bytes.
 */
package device.frame;

import device.protocol.command.Request;

public class WriteMultiConfigRequest extends Request {
    public WriteMultiConfigRequest(byte[] configBytes) {
        super(device.protocol.command.Command.WRITE_MULTI_CONFIG, configBytes);
    }
}

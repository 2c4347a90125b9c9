/*
 * Wraps the caller's broadcast parameter bytes as the payload of a protocol-layer ENABLE_OSS
 * request.
 */
package device.frame;

import device.protocol.command.Request;

public class EnableOssRequest extends Request {
    public EnableOssRequest(byte[] bleBroadcastParam) {
        super(device.protocol.command.Command.ENABLE_OSS, bleBroadcastParam);
    }
}

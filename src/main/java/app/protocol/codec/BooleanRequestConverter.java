/*
 * Encodes the holder's boolean as a single byte in an EnableOssRequest. It sends no callback, so
 * the exchange only writes to the device.
 */
package app.protocol.codec;

import app.protocol.BooleanHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.EnableOssRequest;

import java.nio.ByteBuffer;

public class BooleanRequestConverter implements RequestConverter<BooleanHolder> {

    @Override
    public Class<BooleanHolder> getModelClass() {
        return BooleanHolder.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, BooleanHolder holder) {
        // True becomes byte 1 and false becomes byte 0. This byte is the only payload the request
        // carries.
        int value = holder.getValue() ? 1 : 0;
        byte[] array = ByteBuffer.allocate(1)
                .put((byte) value)
                .array();
        return FrameRequest.builderWithRequest(sessionRouter, new EnableOssRequest(array)).build();
    }
}

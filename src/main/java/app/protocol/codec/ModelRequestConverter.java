/*
 * Wraps the bytes from ShortBuffer.getBytes in a WriteTimeConfigRequestFrame and sends them as a
 * write with no callback.
 */
package app.protocol.codec;

import app.protocol.ShortBuffer;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteTimeConfigRequestFrame;

public final class ModelRequestConverter implements RequestConverter<ShortBuffer> {

    @Override
    public Class<ShortBuffer> getModelClass() {
        return ShortBuffer.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ShortBuffer configBuffer) {
        return FrameRequest.builderWithRequest(sessionRouter, new WriteTimeConfigRequestFrame(configBuffer.getBytes())).build();
    }

}

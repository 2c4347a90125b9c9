/*
 * Reads the special functions data from the device. When the response arrives, the callback
 * replaces the BytesHolder's bytes with the response data. Until then, or if no response is
 * delivered, the holder keeps whatever bytes it had before.
 */
package app.protocol.codec;

import app.protocol.BytesHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadSpecialFunctionsRequest;
import device.frame.ReadSpecialFunctionsResponse;

/**
 * Converts a {@link BytesHolder} into a {@link ReadSpecialFunctionsRequest} command.
 */
public class OutputRequestConverter implements RequestConverter<BytesHolder> {

    @Override
    public Class<BytesHolder> getModelClass() {
        return BytesHolder.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, BytesHolder dataBlock) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadSpecialFunctionsRequest())
                .setCallback(new FrameRequest.ResponseCallback<ReadSpecialFunctionsResponse>() {
                    @Override
                    public void onResponse(ReadSpecialFunctionsResponse response) {
                        dataBlock.setBytes(response.getData());
                    }
                }).build();
    }
}

/*
 * Asks the device for its locking id with a ReadLockingIdRequest. The lambda callback then stores
 * the id from the response in the ByteArrayHolder, so the holder is filled only after the exchange
 * finishes.
 */
package app.protocol.codec;

import app.protocol.ByteArrayHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.protocol.command.ReadLockingIdRequest;
import device.protocol.command.ReadLockingIdResponse;

/**
 * Converts {@link ByteArrayHolder} instances into {@link ReadLockingIdRequest} commands.
 */
public class FeedbackRequestConverter implements RequestConverter<ByteArrayHolder> {

    @Override
    public Class<ByteArrayHolder> getModelClass() {
        return ByteArrayHolder.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ByteArrayHolder dataBlock) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadLockingIdRequest())
                .setCallback((ReadLockingIdResponse response) -> {
                    dataBlock.setData(response.getLockingId());
                }).build();
    }
}

/*
 * Sends a ReadTimeConfigRequest and, when a ReadDataResponseFrame comes back, stores its
 * getPayload2 bytes in the given PayloadHolder. Until the response arrives the holder keeps its
 * old payload.
 */
package app.protocol.codec;

import app.protocol.PayloadHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadDataResponseFrame;
import device.frame.ReadTimeConfigRequest;

public class ConsumerRequestConverter implements RequestConverter<PayloadHolder> {

    @Override
    public Class<PayloadHolder> getModelClass() {
        return PayloadHolder.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, PayloadHolder payload) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadTimeConfigRequest())
                .setCallback(new FrameRequest.ResponseCallback<ReadDataResponseFrame>() {
                    @Override
                    public void onResponse(ReadDataResponseFrame response) {
                        payload.setPayload(response.getPayload2());
                    }
                }).build();
    }
}

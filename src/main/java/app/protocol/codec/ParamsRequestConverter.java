/*
 * Sends a write binding request built from five Frame values. The binding response data is then
 * written back into the same Frame through setHeader, so one object is both the input and the
 * output.
 */
package app.protocol.codec;

import app.protocol.Frame;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteBindingRequestFrame;
import device.frame.WriteBindingResponseFrame;

public final class ParamsRequestConverter implements RequestConverter<Frame> {

    @Override
    public Class<Frame> getModelClass() {
        return Frame.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, Frame frame) {
        return FrameRequest.builderWithRequest(sessionRouter, new WriteBindingRequestFrame(
                frame.getSize(), frame.getBuffer(), frame.getId(), frame.getLength(), frame.getBody())
        ).setCallback((WriteBindingResponseFrame layer7Response) -> {
            frame.setHeader(layer7Response.getBindingResponseData());
        }).build();
    }
}

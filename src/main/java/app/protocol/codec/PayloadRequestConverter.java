/*
 * Wraps the holder's payload in an AuthConfirmEntry and sends it as a WriteEventRequest. It has no
 * callback, so the exchange only writes to the device.
 */
package app.protocol.codec;

import app.protocol.BytesHolder2;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteEventRequest;
import device.frame.entry.AuthConfirmEntry;

public final class PayloadRequestConverter implements RequestConverter<BytesHolder2> {

    @Override
    public Class<BytesHolder2> getModelClass() {
        return BytesHolder2.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, BytesHolder2 data2) {
        AuthConfirmEntry authConfirmEntry = new AuthConfirmEntry(data2.getPayload());

        return FrameRequest.builderWithRequest(sessionRouter, new WriteEventRequest(authConfirmEntry))
                .build();
    }
}

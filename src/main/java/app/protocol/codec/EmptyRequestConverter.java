/*
 * Builds a LogoutRequest exchange whatever the EmptyAction holds. The model is only used to pick
 * this converter, and it gets no callback.
 */
package app.protocol.codec;

import app.protocol.EmptyAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.LogoutRequest;

public class EmptyRequestConverter implements RequestConverter<EmptyAction> {

    @Override
    public Class<EmptyAction> getModelClass() {
        return EmptyAction.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, EmptyAction session) {
        return FrameRequest.builderWithRequest(sessionRouter, new LogoutRequest()).build();
    }
}

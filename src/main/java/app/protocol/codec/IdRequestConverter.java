/*
 * Sends an OpenDoorRequest carrying the IdHolder's id. It has no callback, so the exchange reports
 * nothing back into the holder.
 */
package app.protocol.codec;

import app.protocol.IdHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.OpenDoorRequest;

/**
 *
 * Converts an {@link IdHolder} into an {@link OpenDoorRequest}.
 *
 */
public final class IdRequestConverter implements RequestConverter<IdHolder> {

    @Override
    public Class<IdHolder> getModelClass() {
        return IdHolder.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, IdHolder accessPassage) {
        return FrameRequest.builderWithRequest(sessionRouter, new OpenDoorRequest(accessPassage.id))
                .build();
    }

}

/*
 * Maps an EmptyPayload to a request exchange carrying a ClearDailySchedulesRequestFrame. The
 * payload argument is ignored, so each call builds an equivalent request, and no reply callback is
 * registered.
 */
package app.protocol.codec;

import app.protocol.EmptyPayload;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ClearDailySchedulesRequestFrame;

final public class ConnectionTypeEncoder implements RequestConverter<EmptyPayload> {
	@Override
	final public Class<EmptyPayload> getModelClass() {
		return EmptyPayload.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, EmptyPayload ignore) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ClearDailySchedulesRequestFrame()
		).build();
	}
}

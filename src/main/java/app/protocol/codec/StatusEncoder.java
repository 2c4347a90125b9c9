/*
 * Maps a NoOpAction to a request exchange carrying a ClearWeeklySchedulesRequestFrame. The action
 * is never read, so each call builds an equivalent request, and no reply callback is registered.
 */
package app.protocol.codec;

import app.protocol.NoOpAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ClearWeeklySchedulesRequestFrame;

final public class StatusEncoder implements RequestConverter<NoOpAction> {
	@Override
	final public Class<NoOpAction> getModelClass() {
		return NoOpAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, NoOpAction action) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ClearWeeklySchedulesRequestFrame()
		).build();
	}
}

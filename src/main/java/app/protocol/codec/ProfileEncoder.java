/*
 * Converts an OptionalByteAction into a request exchange carrying a
 * ClearSpecialTranspondersRequestFrame built from the action's value field. No reply callback is
 * registered, so the action is only read.
 */
package app.protocol.codec;

import app.protocol.OptionalByteAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ClearSpecialTranspondersRequestFrame;

public class ProfileEncoder implements RequestConverter<OptionalByteAction> {
	@Override
	public Class<OptionalByteAction> getModelClass() {
		return OptionalByteAction.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, OptionalByteAction model) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ClearSpecialTranspondersRequestFrame(model.value)
		).build();
	}
}

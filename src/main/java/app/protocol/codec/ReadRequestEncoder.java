/*
 * Maps an EmptyResponse to a request exchange carrying a ClearFacilityRequestFrame. The model
 * argument is ignored, so each call builds an equivalent request, and no reply callback is
 * registered.
 */
package app.protocol.codec;

import app.protocol.EmptyResponse;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ClearFacilityRequestFrame;

public class ReadRequestEncoder implements RequestConverter<EmptyResponse> {
	@Override
	public Class<EmptyResponse> getModelClass() {
		return EmptyResponse.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, EmptyResponse ignore) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ClearFacilityRequestFrame()
		).build();
	}
}

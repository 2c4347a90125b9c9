/*
 * Maps an EmptyRequest to a request exchange carrying a ClearPermissionsRequestFrame. The request
 * argument is ignored, so each call builds an equivalent request, and no reply callback is
 * registered.
 */
package app.protocol.codec;

import app.protocol.EmptyRequest;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ClearPermissionsRequestFrame;

final public class DeviceInfoEncoder implements RequestConverter<EmptyRequest> {
	@Override
	final public Class<EmptyRequest> getModelClass() {
		return EmptyRequest.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, EmptyRequest emptyRequest) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ClearPermissionsRequestFrame()
		).build();
	}
}

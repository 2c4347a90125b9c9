/*
 * Wraps a ReadRequest and its router directly in an ActionExchange instead of using the
 * FrameRequest builder. No request frame or callback is set up here.
 */
package app.protocol.codec;

import app.protocol.ReadRequest;
import app.session.SessionRouter;
import device.exchange.ActionExchange;
import device.exchange.FrameExchange;

public class WrapperEncoder implements RequestConverter<ReadRequest> {
	@Override
	public Class<ReadRequest> getModelClass() {
		return ReadRequest.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, ReadRequest request) {
		return new ActionExchange(router, request);
	}
}

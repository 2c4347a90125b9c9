/*
 * Converts a MultiPayload into a request exchange that sends a ReadPassiveReadersRequestFrame. The
 * callback copies the reader count and the three reader values from the
 * ReadPassiveReadersResponseFrame into the payload's fields, so the payload serves as the result
 * holder.
 */
package app.protocol.codec;

import app.protocol.MultiPayload;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.ReadPassiveReadersRequestFrame;
import device.frame.ReadPassiveReadersResponseFrame;

public class ListenerEncoder implements RequestConverter<MultiPayload> {
	@Override
	public Class<MultiPayload> getModelClass() {
		return MultiPayload.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, MultiPayload payload) {
		return FrameRequest.builderWithRequest(router,
				new ReadPassiveReadersRequestFrame()
		).setCallback(new ResponseCallback<ReadPassiveReadersResponseFrame>() {
			@Override
			public void onResponse(ReadPassiveReadersResponseFrame response) {
				// Field mapping: reader count goes to type, first reader to key, second reader to
				// iv, and third reader to data.
				payload.type = response.getNumberOfReaders();
				payload.key = response.getFirstReader();
				payload.iv = response.getSecondReader();
				payload.data = response.getThirdReader();
			}
		}).build();
	}
}

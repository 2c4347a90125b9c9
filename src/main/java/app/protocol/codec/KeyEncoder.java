/*
 * Converts a PayloadHolder2 into a request exchange that wraps the holder's payload in an
 * AuthRequestEntry and sends it inside a WriteEventRequest. No reply callback is registered, so
 * the holder is only read.
 */
package app.protocol.codec;

import app.protocol.PayloadHolder2;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteEventRequest;
import device.frame.entry.AuthRequestEntry;

final public class KeyEncoder implements RequestConverter<PayloadHolder2> {
	@Override
	final public Class<PayloadHolder2> getModelClass() {
		return PayloadHolder2.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, PayloadHolder2 holder) {
		AuthRequestEntry entry = new AuthRequestEntry(holder.getPayload());
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteEventRequest(entry)
		).build();
	}
}

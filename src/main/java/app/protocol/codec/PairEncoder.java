/*
 * Converts an EncodedPayload into a request exchange carrying a StartBootloaderRequestFrame built
 * from the model's payload and isFinal flag. No reply callback is registered, so the model is only
 * read.
 */
package app.protocol.codec;

import app.protocol.EncodedPayload;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.StartBootloaderRequestFrame;

final public class PairEncoder implements RequestConverter<EncodedPayload> {
	@Override
	final public Class<EncodedPayload> getModelClass() {
		return EncodedPayload.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, EncodedPayload model) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new StartBootloaderRequestFrame(model.payload, model.isFinal)
		).build();
	}
}

/*
 * Maps a DurationSeconds model to a request exchange carrying a WriteDateTimeRequestFrame built
 * from the model's seconds value. No reply callback is registered, so the model is only read.
 */
package app.protocol.codec;

import app.protocol.DurationSeconds;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteDateTimeRequestFrame;

final public class ConfigEncoder implements RequestConverter<DurationSeconds> {
	@Override
	final public Class<DurationSeconds> getModelClass() {
		return DurationSeconds.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, DurationSeconds model) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteDateTimeRequestFrame(model.getSeconds())
		).build();
	}
}

package app.protocol.codec;

import app.session.SessionRouter;
import device.exchange.FrameExchange;

/**
 * Builds one device exchange from a model. DispatchingEncoder finds a converter by the model's
 * runtime class.
 */
public interface RequestConverter<T> {
	Class<T> getModelClass();

	FrameExchange encode(SessionRouter sessionRouter, T model) throws TransceiverException;
}

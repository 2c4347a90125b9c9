package app.protocol.codec;

import de.ixnora.android.device.exception.ActionRuleNotFoundException;

import app.session.SessionRouter;
import device.exchange.FrameExchange;

/**
 * Service interface for classes able to convert from application specific data holders 
 * to messages to be sent to the device.
 * Builds one device exchange from a model. DispatchingEncoder finds a converter by the model's
 * runtime class.
 */
public interface RequestConverter<A> {

    /**
     * Class of the model this converter accepts.
     */
    Class<A> getModelClass();

    /**
     * Building the exchange may throw ActionRuleNotFoundException.
     */
    FrameExchange toCommand(SessionRouter sessionRouter, A model) throws ActionRuleNotFoundException;
}
